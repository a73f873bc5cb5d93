/*
 * Shows a user's profile page for the id passed under "keyId". The header holds follow and fan
 * counts, nickname, city and avatar from UserApi.getUserInformation, and two pager tabs hold that
 * user's post list and circle list. initView binds the views. initData checks the id, decides
 * whether the viewer is the logged-in user, starts the profile request and builds the fragments
 * and tabs, which the refresh listener set in initListener later uses. Following goes through
 * changeFollowState, which keeps followStatus ("1" means followed) matched to the icon and posts a
 * ToggleFollowUserEvent; unfollowing waits for confirmation that arrives through onSure.
 */
package com.eltator.world.ui.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.event.ToggleFollowUserEvent;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.api.UserApi;
import com.eltator.world.ui.fragment.CircleFragment;
import com.eltator.world.ui.fragment.PostFragment;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.MyViewpager;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页界面
 */
public class PersonalHomepageActivity extends BaseTranBarActivity implements OnSureCancelListener {
    
    /**
     * Pull-to-refresh wrapper around the page; the app bar listener enables it only while the
     * header is fully expanded.
     */
    private MSwipeRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout; 
    private TabLayout tabLayout;
    private MyViewpager viewPager;

    private CircleImageView avatarImage;
    /**
     * The follow and fan labels each show a large bold count above a caption, and a click opens
     * FansListActivity.
     */
    private DpTextView followText, fansText, locationText, nickNameText, titleText;
    /**
     * Follow toggle in the title bar; it is hidden when the page belongs to the logged-in user.
     */
    private AppCompatImageView backImage, followImage;

    //当前是否是用户自己
    private boolean isSelf;
    //关注状态
    private String followStatus;
    //传过来的用户Id
    private String userId; 

    /**
     * Index order matters: 0 is the post list and 1 the circle list, matching the tab order and
     * the refresh listener's check of the current item against 0.
     */
    private List<BaseFragment> fragments;
    /**
     * Custom tab views kept in tab order so updateTabStyle can find a tab's view from its position
     * alone.
     */
    private List<View> tabViews;
    /**
     * A single builder reused for both count labels; handleUserData clears it before building each
     * one.
     */
    private SpannableStringBuilder spannableBuilder;
    private PostFragment postFragment;
    private CircleFragment circleFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_homepage;
    }

    @Override
    protected void initView() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_personal_homepage);
        avatarImage = (CircleImageView) findViewById(R.id.avatar_personal_homepage);
        followText = (DpTextView) findViewById(R.id.tv_follow_personal_homepage);
        fansText = (DpTextView) findViewById(R.id.tv_fans_personal_homepage);
        nickNameText = (DpTextView) findViewById(R.id.tv_nickName_personal_homepage);
        locationText = (DpTextView) findViewById(R.id.location_personal_homepage);
        backImage = (AppCompatImageView) findViewById(R.id.img_back_personal_page);
        titleText = (DpTextView) findViewById(R.id.tv_title_personal_page);
        followImage = (AppCompatImageView) findViewById(R.id.tv_follow_personal_page);
        refreshLayout = (MSwipeRefreshLayout) findViewById(R.id.refresh_personal_homepage);
        tabLayout = (TabLayout) findViewById(R.id.tab_personal_page);
        viewPager = (MyViewpager) findViewById(R.id.vp_personal_page);

        // Puts the refresh spinner's resting position 150dp down without scaling, so it appears
        // below the top of the header.
        refreshLayout.setProgressViewEndTarget(false,ScreenUtils.dpToPx(this,150));
    }

    @Override
    protected void initData(Bundle bundle) {
        // Created before loadUserData runs, because the response callback writes into it.
        spannableBuilder = new SpannableStringBuilder();
        //获取传递的用户Id
        userId = getIntentString("keyId","");
        // A missing id shows a toast and closes the page, so the fragments, tabs and request are
        // never set up.
        if(TextUtils.isEmpty(userId)){
            ToastUtils.showToast("数据传递异常");
            finish();
        }else{
            //判断是否是登录用户自己
            if(!TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())){
                // Runs only when a login token is stored; with no token isSelf stays false, so the
                // follow icon stays and the titles read as another user's page.
                isSelf = TextUtils.equals(userId,PrefsManager.getInstance().getUserInfo().getId());
                if(isSelf){
                    followImage.setVisibility(View.GONE);
                }
            }
            //获取用户基本信息数据
            loadUserData();
            // Must exist before setupTabs, because addTabs appends each created tab view to it.
            tabViews = new ArrayList<>();
            //初始化fragment
            fragments = new ArrayList<>();
            // The second argument is passed as the string "false", as PostFragment.newInstance
            // expects a String here.
            postFragment = PostFragment.newInstance(userId,"false");
            fragments.add(postFragment);

            circleFragment = CircleFragment.newInstance(userId);
            fragments.add(circleFragment);
            // Runs last because it needs both fragments in the list and isSelf already decided for
            // the tab titles.
            setupTabs();
        }
    }

    @Override
    protected void initListener() {
        backImage.setOnClickListener(this);
        followImage.setOnClickListener(this);
        followText.setOnClickListener(this);
        fansText.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when fully expanded and negative once collapsing starts (for
                // example -40), so a swipe down only refreshes when the header is fully open.
                refreshLayout.setEnabled(verticalOffset >= 0);
            }
        });
        // The pager is moved only from here, so a tab selection both restyles the tab views and
        // switches the page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                updateTabStyle(position,true);
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                updateTabStyle(position,false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the header and only the visible list: item 0 refreshes posts,
                // any other item refreshes circles.
                loadUserData();
                if(viewPager.getCurrentItem() == 0){
                    postFragment.refresh();
                }else{
                    circleFragment.refresh();
                }
            }
        });
    }

    @Override
    public void widgetClick(View view) {
        Intent intent;
        switch (view.getId()){
            //返回
            case R.id.img_back_personal_page:
                finish();
                break;
            //关注
            case R.id.tv_follow_personal_page:
                // Only "1" counts as followed and asks for confirmation; any other value,
                // including null before the profile has loaded, sends a follow request (action 1)
                // at once.
                if(TextUtils.equals("1",followStatus)){
                    //取消关注
                    showUnfollowDialog();
                }else{
                    //关注
                    changeFollowState(1);
                }
                break;
            //关注数量
            case R.id.tv_follow_personal_homepage:
                // The follow and fans entries open the same list screen for this user and differ
                // only in keyPos, 1 here and 0 below.
                intent = new Intent(this,FansListActivity.class);
                //用户id
                intent.putExtra("keyUserId",userId);
                intent.putExtra("keyPos",1);
                startActivity(intent);
                break;
            //粉丝数量
            case R.id.tv_fans_personal_homepage:
                intent = new Intent(this,FansListActivity.class);
                //用户id
                intent.putExtra("keyUserId",userId);
                intent.putExtra("keyPos",0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 取消关注对话框
     */
    private void showUnfollowDialog(){
        // Builds a title-less confirm dialog with cancel and confirm buttons; the confirm color is
        // set explicitly.
        DialogConfig config = new DialogConfig()
                .setContent("确认不再关注")
                .setContentSize(18)
                .setShowTitle(false)
                .setCancelText("取消")
                .setSureText("确认")
                .setSureBtnColor("#E97B18");
        // The dialog has no callback of its own. Confirmation arrives through this activity's
        // OnSureCancelListener.
        Material2Dialog
                .newInstance(config)
                .show(getSupportFragmentManager(),"exit_login");
    }

    /**
     * The unfollow dialog is the only one this page opens, so any confirmation, whatever its type,
     * sends action 2 (unfollow).
     */
    @Override
    public void onSure(int type, String params) {
        //取关
        changeFollowState(2);
    }

    /**
     * Cancelling does nothing, so followStatus and the icon stay as they were.
     */
    @Override
    public void onCancel(int type) {
    }

    /**
     * 获取用户基本数据
     */
    private void loadUserData(){
        // A pull-refresh already shows its own spinner, so the blocking loading dialog is shown
        // only for other loads; onReset undoes whichever was shown.
        if(!refreshLayout.isRefreshing()){
            showLoadingDialog();
        }
        // The callback reports a UserDataJson on success, a Pair of code and message on failure,
        // and calls onReset to close the indicator.
        UserApi.getInstance().getUserInformation(userId, new TwoValueListener() {
            @Override
            public void onFirstValue(Object data) {
                handleUserData((UserDataJson) data);
            }

            @Override
            public void onSecondValue(Object error) {
                handleError((Pair<Integer, String>) error);
            }

            @Override
            public void onReset() {
                // Stops the indicator that loadUserData started: the refresh spinner if a
                // pull-refresh is active, otherwise the loading dialog.
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }else{
                    dismissLoadingDialog();
                }
            }

            /**
             * 显示用户数据
             */
            public void handleUserData(UserDataJson result){
                spannableBuilder.clear();
                //关注数量
                spannableBuilder.append(StringUtils.nullToZero(result.getData().getCountFavorite()));
                // The length is read before the caption is appended, so spans cover the count
                // only. For a count of "12" the text is "12\n关注" and the spans cover characters 0
                // to 2.
                int follow = spannableBuilder.length();
                spannableBuilder.append("\n").append("关注");
                // Enlarges the count to a scaled size of 20 and makes it bold, while the caption
                // keeps the view's own text style.
                spannableBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.toScaledPx(20.0F)),0,follow,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableBuilder.setSpan(new StyleSpan(Typeface.BOLD),0,follow, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The builder is cleared and rebuilt for the fan label right after this call.
                followText.setText(spannableBuilder);

                spannableBuilder.clear();
                //粉丝数量
                spannableBuilder.append(StringUtils.nullToZero(result.getData().getCountFans()));
                int fans = spannableBuilder.length();
                spannableBuilder.append("\n").append("粉丝");
                spannableBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.toScaledPx(20.0F)),0,fans,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableBuilder.setSpan(new StyleSpan(Typeface.BOLD),0,fans, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fansText.setText(spannableBuilder);
              
                //主页名称
                if(isSelf){
                    titleText.setText("个人主页");
                }else{
                    titleText.setText("TA的主页");
                }
                
                //用户地址
                if(!TextUtils.isEmpty(result.getData().getCityName())){
                    // The city view is made visible only when the response has a city name;
                    // otherwise it keeps its layout visibility.
                    locationText.setVisibility(View.VISIBLE);
                    locationText.setText(result.getData().getCityName());
                }
              
                //用户昵称
                nickNameText.setText(StringUtils.nullToDash(result.getData().getNickName()));
                
                //用户头像
                ImageLoader.loadAvatar(PersonalHomepageActivity.this,avatarImage,result.getData().getHeadUrl());

                // The raw server value is stored; updateFollowIcon and the click handler treat
                // only "1" as followed.
                followStatus = result.getData().getIsFavorite();
                updateFollowIcon();
            }

            /**
             * 提示错误消息
             */
            public void handleError(Pair<Integer, String> error){
                // A failed profile load only shows the message; the header keeps its previous
                // content.
                ToastUtils.showToast(error.second);
            }
        });
    }

    /**
     * 初始化选项卡
     */
    private void setupTabs(){
        // The tab titles depend on isSelf, so this must run after initData has set it.
        List<String> temp = new ArrayList<>();
        if(isSelf){
            temp.add("我的帖子");
            temp.add("我的圈子");
        }else{
            temp.add("TA的帖子");
            temp.add("TA的圈子");
        }
        // Gives the pager the two fragments in list order, passing null as the third argument.
        TabFragmentAdapter tabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(),fragments,null);
        viewPager.setAdapter(tabFragmentAdapter);
        addTabs(temp);
    }

    /**
     * 添加选项卡项
     */
    private void addTabs(List<String> titles){
        for(int i=0;i<titles.size();i++){
            // Only the first tab starts in the selected style, matching the pager's first item.
            View view = createTabView(titles.get(i),i == 0);
            tabViews.add(view);
            // Each tab gets its custom view, and the same view is kept in tabViews at the same
            // index.
            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        }
    }

    /**
     * 创建选项卡View
     */
    public View createTabView(String title, boolean isSelect){
        // Inflated against tabLayout for layout params but not attached; setCustomView attaches
        // it.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_custome_view,tabLayout,false);
        DpTextView textView = view.findViewById(R.id.tv_tab_customView);
        DpTextView indicatorTextView = view.findViewById(R.id.indicator_tab_customView);
        textView.setText(title);
        // The selected style uses the darker text color and a visible indicator; unselected tabs
        // get the lighter color and an invisible indicator that still takes up space.
        if(isSelect){
            textView.setTextColor(ColorUtils.getColor(this,R.color.color_333333));
            indicatorTextView.setVisibility(View.VISIBLE);
        }else{
            textView.setTextColor(ColorUtils.getColor(this,R.color.color_999999));
            indicatorTextView.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * 更新选项卡标题及线样式
     */
    private void updateTabStyle(int index, boolean isSelect){
        // The index is the tab position, so tabViews needs an entry for every tab added.
        View view = tabViews.get(index);
        DpTextView textView = view.findViewById(R.id.tv_tab_customView);
        DpTextView indicatorTextView = view.findViewById(R.id.indicator_tab_customView);
        if(isSelect){
            textView.setTextColor(ColorUtils.getColor(this,R.color.color_333333));
            indicatorTextView.setVisibility(View.VISIBLE);
        }else{
            textView.setTextColor(ColorUtils.getColor(this,R.color.color_999999));
            indicatorTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新关注图标
     */
    private void updateFollowIcon(){
        // Only "1" shows the followed icon; null or any other value shows the follow icon.
        if(TextUtils.equals("1",followStatus)){
            //包含关注标识
            followImage.setImageResource(R.mipmap.img_has_follow_homepage);
        }else{
            followImage.setImageResource(R.mipmap.img_follow_white);
        }
    }

    /**
     * 取消或关注用户事件
     * @param actionType 1关注，2取消关注
     */
    private void changeFollowState(int actionType){
        // Blocks the page while the request runs; onReset dismisses the dialog on both success and
        // failure.
        showLoadingDialog();
        UserApi.getInstance().favoriteOrUnfavoriteUser(userId, actionType, new TwoValueListener() {
            @Override
            public void onFirstValue(Object data) {
                handleFollowResult((BaseJson) data);
            }

            @Override
            public void onSecondValue(Object error) {
                handleError((Pair<Integer, String>) error);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }

            /**
             * 关注处理及成功
             */
            public void handleFollowResult(BaseJson result){
                // The new status comes from the requested action, 1 giving "1" and 2 giving "0";
                // the response body is not read.
                if(actionType == 1){
                    //关注状态变更
                    followStatus = "1";
                }else if(actionType == 2){
                    //取消关注状态变更
                    followStatus = "0";
                }
                //更新关注图标
                updateFollowIcon();

                //发送关注状态变更事件
                EventBus.getDefault().post(new ToggleFollowUserEvent(userId,followStatus));
            }

            // On failure followStatus and the icon stay unchanged and only the message is shown.
            public void handleError(Pair<Integer, String> error){
                ToastUtils.showToast(error.second);
            }
        });
    }


}
