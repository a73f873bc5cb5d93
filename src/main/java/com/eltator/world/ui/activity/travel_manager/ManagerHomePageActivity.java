/*
 * Shows a travel manager's profile page: a collapsible header with name, avatar, counts, bio and
 * experience, above a two-page pager of posts and travel services. The page needs a user id in the
 * "keyId" extra. initData checks whether the logged-in user owns the profile (isSelf), which turns
 * on the editing controls and hides follow and customize, then requests the profile from
 * TravelManagerApi and builds both fragments. Tab switches, pull-to-refresh, results for request
 * codes 1 and 2, and ProductRefreshEvent from EventBus each refresh either PostFragment or
 * TravelServiceFragment. One SpannableStringBuilder is reused for every styled text the header
 * shows.
 */
package com.eltator.world.ui.activity.travel_manager;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melrovel.library.pair.Pair;
import com.melrovel.library.dialog.DialogConfig;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.TabFragmentAdapter;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.event.ProductRefreshEvent;
import com.eltator.world.entity.tab.travel_manager.ManagerInfoJson;
import com.eltator.world.ui.activity.post.PublishPostActivity;
import com.eltator.world.ui.activity.privilege.ProductMaintenanceActivity;
import com.eltator.world.ui.activity.user.FansListActivity;
import com.eltator.world.ui.fragment.PostFragment;
import com.eltator.world.ui.fragment.TravelServiceFragment;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.MyViewpager;
import com.eltator.world.ui.view.SpannableFoldTextView;
import com.eltator.world.ui.view.dialog.AddExpertDialog;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManagerHomePageActivity extends BaseTranBarActivity implements OnSureCancelListener{

    private DpTextView followCountView;
    private DpTextView fansCountView;
    private DpTextView customerCountView;
    private DpTextView titleView;
    private TabLayout tabLayout;
    private MyViewpager viewPager;
    private SpannableFoldTextView instructionView;
    private DpTextView nameView;
    private DpTextView locationView;
    private DpTextView experienceView;
    private CircleImageView avatarView;
    /**
     * Shared scratch builder for the toolbar title, stat counts and experience line; each user
     * clears it before appending.
     */
    private SpannableStringBuilder textBuilder;
    private String userId;
    private AppCompatImageView backButton;
    private AppBarLayout appBarLayout;
    private DpTextView toolbarTitle;
    private MSwipeRefreshLayout swipeRefresh;
    private FrameLayout addProductLayout;
    private DpTextView addProductButton;
    private AppCompatImageView followStatusView;
    /**
     * Holds the server's isFavorite value; "0" means not followed. It is set by each profile load
     * and after each successful follow or unfollow request.
     */
    private String followState;
    private PostFragment postFragment;
    private List<BaseFragment> fragments;
    private List<View> tabViews;
    private TravelServiceFragment travelFragment;
    /**
     * Position of the last tab picked in the TabLayout, starting at 0. The edit button uses it to
     * choose between publishing a post and maintaining products.
     */
    private int selectedTab;
    private AppCompatImageView editProductButton;
    /**
     * Null until the first profile response arrives; the info button passes whatever it holds at
     * click time.
     */
    private ManagerInfoJson.DataBean managerInfo;
    private AppCompatImageView managerInfoButton;
    /**
     * Stays false when no user token is stored, so logged-out viewers always see the visitor
     * layout.
     */
    private boolean isSelf = false;
    private DpTextView customizeButton;
    /**
     * Null until the profile loads; the customize dialog receives it as is.
     */
    private String qrCodeUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_manager_home_page;
    }

    @Override
    protected void initView() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        swipeRefresh = (MSwipeRefreshLayout) findViewById(R.id.refresh_manager_homepage);
        // The refresh spinner ends 200dp down without scaling, so it is drawn below the tall
        // header.
        swipeRefresh.setProgressViewEndTarget(false, ScreenUtils.dpToPx(this, 200));
        managerInfoButton = (AppCompatImageView) findViewById(R.id.to_manager_info);
        followCountView = (DpTextView) findViewById(R.id.tv_follow_manager_homepage);
        fansCountView = (DpTextView) findViewById(R.id.tv_fans_manager_homepage);
        customerCountView = (DpTextView) findViewById(R.id.tv_counts_customized_customer);
        titleView = (DpTextView) findViewById(R.id.title_manager_home);
        customizeButton = (DpTextView) findViewById(R.id.tv_customized_now);
        tabLayout = (TabLayout) findViewById(R.id.tab_manager_homepage);
        viewPager = (MyViewpager) findViewById(R.id.vp_manager_homepage);
        instructionView = (SpannableFoldTextView) findViewById(R.id.instruction_manager_homepage);
        nameView = (DpTextView) findViewById(R.id.name_manager_homepage);
        locationView = (DpTextView) findViewById(R.id.location_manager_homepage);
        experienceView = (DpTextView) findViewById(R.id.experience_manager_homepage);
        avatarView = (CircleImageView) findViewById(R.id.avatar_manager_homepage);
        backButton = (AppCompatImageView) findViewById(R.id.img_back_manager_homepage);
        toolbarTitle = (DpTextView) findViewById(R.id.tv_title_manager_homepage);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_manager_homepage);
        editProductButton = (AppCompatImageView) findViewById(R.id.edit_my_product);
        addProductLayout = (FrameLayout) findViewById(R.id.frame_add_travel_product);
        addProductButton = (DpTextView) findViewById(R.id.tv_add_travel_product);
        followStatusView = (AppCompatImageView) findViewById(R.id.follow_status_manager_homepage);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without an id none of the API calls or fragments can be built, so the page closes at
        // once and skips all later setup in this method.
        userId = getIntentString("keyId");
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showToast("数据传递异常，请稍后再试");
            finish();
            return;
        }
        textBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())) {
            // Ownership is decided by comparing the page's id with the stored user's id. The
            // result gates the owner controls here, the add-product bar in onTabSelected and the
            // follow button in handleInfoResult.
            isSelf = TextUtils.equals(userId, PrefsManager.getInstance().getUserInfo().getId());
            if (isSelf) {
                editProductButton.setVisibility(View.VISIBLE);
                //信息按钮
                managerInfoButton.setVisibility(View.VISIBLE);
                addProductLayout.setVisibility(View.VISIBLE);
                //定制按钮
                customizeButton.setVisibility(View.INVISIBLE);
                customizeButton.setEnabled(false);
                followStatusView.setVisibility(View.GONE);
                addProductLayout.setVisibility(View.VISIBLE);
            } else {
                // Visitors never see the add-product bar; for owners, onTabSelected later shows it
                // only on the travel tab.
                addProductLayout.setVisibility(View.GONE);
            }
        }

        // The request runs while the fragments are built below; its callback fills the header
        // whenever it returns.
        loadManagerInfo();
        fragments = new ArrayList<>();
        tabViews = new ArrayList<>();

        // Fragment order must match the tab titles in initViewPager: index 0 is posts and index 1
        // is travel services. The refresh, edit and activity-result branches all rely on that
        // order.
        postFragment = PostFragment.newInstance(userId, "true");
        fragments.add(postFragment);

        travelFragment = TravelServiceFragment.newInstance(userId);
        fragments.add(travelFragment);

        initViewPager();
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        customizeButton.setOnClickListener(this);
        // Paired with the unregister in onDestroy so that ProductRefreshEvent reaches
        // onEventMainThread only while the activity exists.
        EventBus.getDefault().register(this);
        editProductButton.setOnClickListener(this);
        managerInfoButton.setOnClickListener(this);
        addProductButton.setOnClickListener(this);
        fansCountView.setOnClickListener(this);
        followCountView.setOnClickListener(this);
        customerCountView.setOnClickListener(this);
        followStatusView.setOnClickListener(this);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when fully expanded and negative values as it collapses.
                // Pull-to-refresh therefore works only at the very top, where it cannot steal a
                // scroll that should collapse the header.
                swipeRefresh.setEnabled(verticalOffset >= 0);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The pager is moved from here, so the tab bar is what drives page changes; the
                // custom tab views are restyled by hand because they are not plain tabs.
                selectedTab = tab.getPosition();
                setTabSelected(selectedTab, true);
                viewPager.setCurrentItem(selectedTab);
                if (isSelf) {
                    // For the owner the add-product bar is hidden on the posts tab (0) and shown
                    // on the travel tab (1).
                    if (selectedTab == 0)
                        addProductLayout.setVisibility(View.GONE);
                    else
                        addProductLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabSelected(tab.getPosition(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the header, then refreshes only the page now showing: the post list for
                // page 0, otherwise the travel service list.
                loadManagerInfo();

                if (viewPager.getCurrentItem() == 0) {
                    postFragment.refresh();
                } else {
                    travelFragment.tryLazyLoad();
                }
            }
        });
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.img_back_manager_homepage:
                finish();
                break;
            case R.id.edit_my_product:
                // selectedTab 0 opens the post editor with request code 1, which onActivityResult
                // answers by refreshing the posts; any other tab opens product maintenance without
                // waiting for a result.
                if (selectedTab == 0) {
                    startActivityForResult(
                            new Intent(ManagerHomePageActivity.this, PublishPostActivity.class),
                            1
                    );
                } else {
                    startActivity(
                            new Intent(ManagerHomePageActivity.this, ProductMaintenanceActivity.class)
                    );
                }
                break;
            case R.id.follow_status_manager_homepage:
                // Only the exact value "0" follows directly. Any other value, including null
                // before the profile has loaded, asks for confirmation to unfollow.
                if (TextUtils.equals("0", followState)) {
                    updateFollow(1);
                } else {
                    showUnfollowDialog();
                }
                break;
            case R.id.to_manager_info:
                Intent intent = new Intent(ManagerHomePageActivity.this, ExpertInfoActivity.class);
                // Carries the profile from the last successful load to the info screen.
                intent.putExtra("data", managerInfo);
                startActivity(intent);
                break;
            case R.id.tv_add_travel_product:
                // Request code 2 makes onActivityResult reload the travel service list after a
                // successful publish.
                startActivityForResult(
                        new Intent(ManagerHomePageActivity.this, PublishProductActivity.class),
                        2
                );
                break;
            case R.id.tv_follow_manager_homepage:
                Intent followIntent = new Intent(ManagerHomePageActivity.this, FansListActivity.class);
                followIntent.putExtra("keyUserId", userId);
                // The same list screen serves both lists: keyPos 1 for accounts this user follows,
                // 0 (below) for fans.
                followIntent.putExtra("keyPos", 1);
                startActivity(followIntent);
                break;
            case R.id.tv_fans_manager_homepage:
                Intent fansIntent = new Intent(ManagerHomePageActivity.this, FansListActivity.class);
                fansIntent.putExtra("keyUserId", userId);
                fansIntent.putExtra("keyPos", 0);
                startActivity(fansIntent);
                break;
            case R.id.tv_counts_customized_customer:
                Intent customerIntent = new Intent(ManagerHomePageActivity.this, CustomizedUserActivity.class);
                customerIntent.putExtra("keyUserId", userId);
                startActivity(customerIntent);
                break;
            case R.id.tv_customized_now:
                // Shows the QR code from the last profile load in a dialog tagged "add_expert".
                AddExpertDialog.newInstance(qrCodeUrl).show(getSupportFragmentManager(), "add_expert");
                break;
        }
    }

    /**
     * This only shows the prompt. The unfollow request itself is sent from onSure.
     */
    private void showUnfollowDialog() {
        Material2Dialog.newInstance(
                new DialogConfig()
                        .setContent("确认不再关注")
                        .setContentSize(18)
                        .setShowTitle(false)
                        .setCancelText("取消")
                        .setSureText("确认")
                        .setSureBtnColor("#E97B18")
        ).show(getSupportFragmentManager(), "exit_login");
    }

    /**
     * Any onSure callback, whatever its type or params, sends action 2, the unfollow request.
     */
    @Override
    public void onSure(int type, String params) {
        updateFollow(2);
    }

    @Override
    public void onCancel(int type) {

    }

    /**
     * action 1 follows and action 2 unfollows. A loading dialog covers the request, and onReset
     * closes it rather than the result callbacks.
     */
    private void updateFollow(final int action) {
        showLoadingDialog();
        UserApi.getInstance().favoriteOrUnfavoriteUser(userId, action, new TwoValueListener() {
            @Override
            public void onFirstValue(Object firstValue) {
                handleFollowResult((BaseJson) firstValue);
            }

            @Override
            public void onSecondValue(Object secondValue) {
                handleFollowError((Pair<Integer, String>) secondValue);
            }

            private void handleFollowResult(BaseJson data) {
                // The icon and followState change only after the server accepts the request, so a
                // failed call leaves the old state and just shows the server's message.
                if (action == 1) {
                    followStatusView.setImageResource(R.mipmap.img_has_follow_homepage);
                    followState = "1";
                } else if (action == 2) {
                    followStatusView.setImageResource(R.mipmap.img_follow_white);
                    followState = "0";
                }
            }

            private void handleFollowError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }

    private void loadManagerInfo() {
        TravelManagerApi.getInstance().getManagerInfo(userId, new TwoValueListener() {
            @Override
            public void onFirstValue(Object firstValue) {
                handleInfoResult((ManagerInfoJson) firstValue);
            }

            @Override
            public void onSecondValue(Object secondValue) {
                handleInfoError((Pair<Integer, String>) secondValue);
            }

            private void handleInfoResult(ManagerInfoJson data) {
                // Every header view is rewritten from this single response, both on first load and
                // on each pull-to-refresh.
                managerInfo = data.getData();
                // Uses the real name when present; otherwise the title name stands in for the
                // display name.
                nameView.setText(!TextUtils.isEmpty(data.getData().getRealName()) ? data.getData().getRealName() : data.getData().getStewardshipTitleName());
                locationView.setText(data.getData().getCurrentDestinationName());

                if (isSelf) {
                    followStatusView.setVisibility(View.GONE);
                } else {
                    // followState is refreshed from the server here for visitors only; "1" shows
                    // the unfollow icon and any other value shows the follow icon.
                    followState = data.getData().getIsFavorite();
                    if (TextUtils.equals("1", followState))
                        followStatusView.setImageResource(R.mipmap.img_cancel_follow);
                    else followStatusView.setImageResource(R.mipmap.img_follow);
                }

                textBuilder.clear();
                // The toolbar title is built from the name just set on nameView plus a fixed
                // suffix, so it must follow the name assignment.
                textBuilder.append(nameView.getText()).append("主页");

                toolbarTitle.setText(textBuilder);
                ImageLoader.loadImage(ManagerHomePageActivity.this, avatarView, data.getData().getStewardshipHeadUrl());
                // The shared builder is reused for each stat; setStatText clears it first, so the
                // three calls cannot mix their text.
                setStatText(data.getData().getCountFans(), "粉丝", fansCountView);
                setStatText(data.getData().getCountFavorite(), "关注", followCountView);
                setStatText(data.getData().getCountTravel(), "定制客户", customerCountView);

                if (!TextUtils.isEmpty(data.getData().getBasicInfo())) {
                    instructionView.setText(data.getData().getBasicInfo());
                } else {
                    // An empty bio hides the view rather than leaving a blank block.
                    instructionView.setVisibility(View.GONE);
                }

                textBuilder.clear();
                //职称，经验，擅长目的地
                if (!TextUtils.isEmpty(data.getData().getStewardshipTitleName())) {
                    titleView.setText(data.getData().getStewardshipTitleName());
                }
                // The experience line reads as a prefix, the years value after
                // StringUtils.nullToZero, and a suffix. If a specialty destination exists it is
                // added after " | ": with years "5" and destination X the line ends "5年 | X".
                textBuilder.append("经验：").append(StringUtils.nullToZero(data.getData().getExperience())).append("年");

                if (!TextUtils.isEmpty(data.getData().getGoodatDestinationName())) {
                    textBuilder.append(" | ").append(data.getData().getGoodatDestinationName());
                }
                experienceView.setText(textBuilder);

                // Kept for the customize button, which opens the QR dialog with this value.
                qrCodeUrl = data.getData().getStewardshipQrCode();
            }

            private void handleInfoError(Pair<Integer, String> error) {
                // Any failure, including one during pull-to-refresh, shows the message and closes
                // the page.
                ToastUtils.showToast(error.second);
                finish();
            }

            @Override
            public void onReset() {
                // Stops the spinner for pull-to-refresh loads; the first load runs with the
                // spinner already off, and the check skips it then.
                if (swipeRefresh.isRefreshing())
                    swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Stacks a count over its label, with the count alone made large and bold. For count "12", the
     * builder holds "12\n" plus the label, offset is 2, and both spans cover characters 0 to 1,
     * leaving the newline and label at normal style.
     */
    private void setStatText(String count, String txt, DpTextView textView) {
        textBuilder.clear();
        textBuilder.append(count);
        int offset = textBuilder.length();
        textBuilder.append("\n").append(txt);
        // The size is 20 converted through ScreenUtils.toScaledPx. EXCLUSIVE_EXCLUSIVE keeps the
        // span from growing onto text appended at its edges.
        textBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.toScaledPx(20.0F)), 0, offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(textBuilder);
    }

    private void initViewPager() {
        List<String> tabs = new ArrayList<>();
        tabs.add("贴文");
        tabs.add("旅行服务");

        // The adapter gets the fragments list filled in initData, so initViewPager must run after
        // both fragments are added.
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments, null));
        addTabs(tabs);
    }

    private void addTabs(List<String> tabs) {
        for (int i = 0; i < tabs.size(); i++) {
            // Only the first tab starts in selected style, which matches selectedTab starting at
            // 0.
            View view = createTabView(tabs.get(i), i == 0);
            // tabViews keeps the views in tab order, so setTabSelected can find a tab's view by
            // its position.
            tabViews.add(view);
            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        }
    }

    public View createTabView(String text, boolean selected) {
        // Inflating against tabLayout without attaching gives the view layout params from that
        // parent while TabLayout adds it itself.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_custome_view, tabLayout, false);
        DpTextView textView = view.findViewById(R.id.tv_tab_customView);
        DpTextView indicator = view.findViewById(R.id.indicator_tab_customView);
        indicator.setBackgroundResource(R.drawable.bg_cor20_black);
        textView.setText(text);
        if (selected) {
            textView.setTextColor(ColorUtils.getColor(this, R.color.black));
            indicator.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(ColorUtils.getColor(this, R.color.color_808080));
            indicator.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private void setTabSelected(int index, boolean selected) {
        // index must be a valid tab position; tabViews has exactly as many entries as tabs added
        // in addTabs.
        View view = tabViews.get(index);
        DpTextView textView = view.findViewById(R.id.tv_tab_customView);
        DpTextView indicator = view.findViewById(R.id.indicator_tab_customView);
        if (selected) {
            textView.setTextColor(ColorUtils.getColor(this, R.color.black));
            indicator.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(ColorUtils.getColor(this, R.color.color_808080));
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 match the launches in widgetClick: 1 from the post editor refreshes posts,
        // 2 from the product publisher reloads travel services. Cancelled results change nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            postFragment.refresh();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            travelFragment.tryLazyLoad();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the travel fragment can be reloaded here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProductRefreshEvent event) {
        travelFragment.tryLazyLoad();
    }
}
