/*
 * Builds the travel manager home screen: one vertical list of managers whose header area holds an
 * auto-playing banner, a horizontal strip of hot destinations and a fixed header. initData starts
 * four requests: the user's stewardship status, banners, hot destinations and page 1 of managers.
 * Further pages follow as the list asks for more, tracked in pageNum. The stored status decides
 * which of the apply and manage buttons is visible and what the apply button opens; it is re-read
 * after a successful result from the info or application screen and on a type 4 event. Taps on
 * banners, managers, destinations and the more link open detail, search or web screens.
 */
package com.eltator.world.ui.activity.travel_manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.listener.OnItemClickListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.ManagerListAdapter;
import com.eltator.world.adapter.TargetAdapter;
import com.eltator.world.adapter.banner.TravelManagerBannerAdapter;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.entity.tab.event.CommonEvent;
import com.eltator.world.entity.tab.travel_manager.ManagerApplyResultJson;
import com.eltator.world.entity.tab.travel_manager.ManagerInfoJson;
import com.eltator.world.entity.tab.travel_manager.ManagerListJson;
import com.eltator.world.entity.tab.travel_manager.TargetListJson;
import com.eltator.world.entity.tab.travel_manager.TravelManagerBannerJson;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.privilege.TravelExpertActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as ToolbarListener for the navigation bar and as OnItemClickListener for banner taps.
 */
public class TravelManagerActivity extends BaseTranBarActivity implements ToolbarListener, OnItemClickListener {
    private AppCompatImageView manageButton;
    private AppCompatImageView applyButton;
    private BaseRecyclerView managerRecycler;
    private ManagerListAdapter managerAdapter;
    private TargetAdapter targetAdapter;
    /**
     * 1-based page index of the manager list; it is raised before each load-more request and read
     * by loadManagers and its callbacks.
     */
    private int pageNum = 1;
    /**
     * Created while the activity is constructed, so it posts to the thread that builds the
     * activity; onDestroy drops its pending page requests.
     */
    private final Handler loadMoreHandler = new Handler();
    private View targetHeaderView;
    private DpTextView moreTargetText;
    /**
     * Last status string from the apply-result request, null until that request succeeds;
     * widgetClick and openManagerInfo branch on it.
     */
    private String stewardshipStatus;
    private RecyclerBannerLayout bannerLayout;
    private TravelManagerBannerAdapter bannerAdapter;
    private NavigationBarLayout navBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_travel_manager;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_travel_manager);
        applyButton = findViewById(R.id.apply_manager);
        manageButton = findViewById(R.id.manager_management);
        managerRecycler = findViewById(R.id.rv_travel_manager);
        managerRecycler.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Started before the adapters exist; its callback touches only the two buttons bound in
        // initView.
        refreshStewardshipStatus();
        managerAdapter = new ManagerListAdapter(null);
        View banner = getLayoutInflater().inflate(R.layout.travel_manager_banner, null, false);
        bannerLayout = banner.findViewById(R.id.banner_travel_manager);
        initBanner();
        // The banner is added first, so it sits at header index 0 and the fixed header added below
        // lands at index 1.
        managerAdapter.addHeaderView(banner);
        // The destination header is inflated and wired here but not added; loadHotTargets adds it
        // only when hot destinations arrive.
        targetHeaderView = getLayoutInflater().inflate(R.layout.item_travel_manager_target, null, false);
        moreTargetText = targetHeaderView.findViewById(R.id.tv_more_target_filed);
        BaseRecyclerView targetRecycler = targetHeaderView.findViewById(R.id.rv_target);
        targetRecycler.setLayoutManager(LayoutManagerFactory.createHorizontalLinearLayoutManager(this));
        targetAdapter = new TargetAdapter(null);
        targetAdapter.bindToRecyclerView(targetRecycler);
        loadHotTargets();
        View headerView = getLayoutInflater().inflate(R.layout.item_travel_manager_header, null, false);
        managerAdapter.addHeaderView(headerView);
        managerAdapter.bindToRecyclerView(managerRecycler);
        // First page request, made while pageNum is still 1.
        loadManagers();
    }

    private void initBanner() {
        bannerAdapter = new TravelManagerBannerAdapter(this);
        // The banner auto-plays and loops, and taps on it come back to this activity's
        // onItemClick.
        bannerLayout.setAutoPlay(true)
                .setLoop(true)
                .setIndicatorStyle(1)
                .setAdapter(bannerAdapter);
        bannerAdapter.setOnItemClickListener(this);
        // Nested scrolling is switched off on the banner's inner RecyclerView, which sits inside
        // the manager list as a header.
        bannerLayout.getRcvBanner().setNestedScrollingEnabled(false);

        loadBanners();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        applyButton.setOnClickListener(this);
        manageButton.setOnClickListener(this);
        moreTargetText.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, which checks isRegistered first.
        EventBus.getDefault().register(this);
        managerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Each further page is requested 1.5 s after the list asks for more. pageNum is
                // incremented inside the Runnable when that request is actually sent, and it is
                // stepped back if that request fails.
                loadMoreHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        loadManagers();
                    }
                }, 1500);
            }
        }, managerRecycler);
        // Opens the tapped manager's home page, looking up the business user id in the adapter's
        // data by the position the adapter passes.
        managerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(TravelManagerActivity.this, ManagerHomePageActivity.class);
                intent.putExtra("keyId", managerAdapter.getData().get(position).getBusUserId());
                startActivity(intent);
            }
        });
        // Opens the expert search for a tapped hot destination, with its name and id under keyName
        // and keyId.
        targetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(TravelManagerActivity.this, SearchExpertActivity.class);
                intent.putExtra("keyName", targetAdapter.getData().get(position).getDestinationName());
                intent.putExtra("keyId", targetAdapter.getData().get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed page requests are removed so that none runs after the activity is gone.
        loadMoreHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        // Only an event of type 4 refreshes the stewardship status; every other type is ignored.
        if (event.getType() != 3 && event.getType() == 4) {
            refreshStewardshipStatus();
        }
    }

    /**
     * Routes a banner tap by its jump type. "2" opens the web page in jumpPage, and "1" opens an
     * in-app screen chosen by bus type ("1" manager home, "2" customized product, "3" post detail)
     * with busId as keyId. Any other jump type or bus type does nothing.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        TravelManagerBannerJson.DataBean bannerBean = bannerAdapter.getBanner(viewHolder.getAdapterPosition());
        if (TextUtils.equals("2", bannerBean.getJumpType())) {
            // Web页面
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("keyUrl", bannerBean.getJumpPage());
            startActivity(intent);
        } else if (TextUtils.equals("1", bannerBean.getJumpType())) {
            // 应用内页面
            if (TextUtils.equals("1", bannerBean.getBusType())) {
                // 管家主页
                Intent intent = new Intent(this, ManagerHomePageActivity.class);
                intent.putExtra("keyId", bannerBean.getBusId());
                startActivity(intent);
            } else if (TextUtils.equals("2", bannerBean.getBusType())) {
                // 定制产品详情
                Intent intent = new Intent(this, CustomizedProductActivity.class);
                intent.putExtra("keyId", bannerBean.getBusId());
                startActivity(intent);
            } else if (TextUtils.equals("3", bannerBean.getBusType())) {
                // 社区帖子详情
                Intent intent = new Intent(this, ImagePostDetailActivity.class);
                intent.putExtra("keyId", bannerBean.getBusId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        // Dispatches on the ids of the three views registered in initListener.
        switch (v.getId()) {
            case R.id.apply_manager:
                // 先检查状态
                if (TextUtils.equals("1", stewardshipStatus) || TextUtils.equals("3", stewardshipStatus)) {
                    openManagerInfo();
                } else {
                    Intent intent = new Intent(this, TravelExpertActivity.class);
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.manager_management:
                // 管家管理
                Intent intent = new Intent(this, ManagerHomePageActivity.class);
                intent.putExtra("keyId", PrefsManager.getInstance().getUserInfo().getId());
                startActivity(intent);
                break;
            case R.id.tv_more_target_filed:
                // intent was declared in the manager_management case, and its scope is the whole
                // switch block, so this case only assigns it afresh.
                intent = new Intent(this, SearchTargetFieldActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    /**
     * Loads banner items into the adapter and refreshes the banner layout; failures are ignored,
     * leaving the banner as it was.
     */
    private void loadBanners() {
        TravelManagerApi.getInstance().getBanners(new TwoValueListener<TravelManagerBannerJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(TravelManagerBannerJson o) {
                handleBanners(o);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> o) {
                handleBannerError(o);
            }

            void handleBanners(TravelManagerBannerJson bannerJson) {
                if (bannerAdapter != null) {
                    bannerAdapter.setBannerList(bannerJson.getData());
                    bannerAdapter.notifyDataSetChanged();
                    bannerLayout.refreshData();
                }
            }

            void handleBannerError(Pair<Integer, String> errorPair) {

            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * Requests the same destination list as the search screen but uses only its hot destinations,
     * shown in the horizontal strip.
     */
    private void loadHotTargets() {
        showLoadingDialog();
        TravelManagerApi.getInstance().getTargetList(new TwoValueListener<TargetListJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(TargetListJson o) {
                handleTargets(o);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> o) {
                handleError(o);
            }

            void handleTargets(TargetListJson targetJson) {
                if (!ListUtils.isEmpty(targetJson.getData().getHotDestinationList())) {
                    targetAdapter.setNewData(targetJson.getData().getHotDestinationList());
                    // Whether this runs before or after initData adds the fixed header, index 1
                    // gives the order banner, destination strip, fixed header: inserted into
                    // [banner, header] it lands between them, and inserted into [banner] the
                    // header is appended after it. With no hot destinations the strip is never
                    // added.
                    managerAdapter.addHeaderView(targetHeaderView, 1);
                }
            }

            void handleError(Pair<Integer, String> errorPair) {
                ToastUtils.showToast(errorPair.second);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Fetches page pageNum of managers, showing a loading dialog that onReset closes.
     */
    private void loadManagers() {
        showLoadingDialog();
        TravelManagerApi.getInstance().getManagerList(pageNum, new TwoValueListener<ManagerListJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(ManagerListJson o) {
                handleManagers(o);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> o) {
                handleError(o);
            }

            void handleManagers(ManagerListJson listJson) {
                if (!ListUtils.isEmpty(listJson.getData().getList())) {
                    List<ManagerListJson.DataBean.ListBean> mList = new ArrayList<>();
                    for (int i = 0; i < ListUtils.size(listJson.getData().getList()); i++) {
                        ManagerListJson.DataBean.ListBean bean = listJson.getData().getList().get(i);
                        // Adapter types alternate by index within the page, counted from 0, so a
                        // page of five gets 1, 2, 1, 2, 1; the count restarts on each page.
                        bean.setAdapterType(i % 2 == 1 ? 2 : 1);
                        mList.add(bean);
                    }
                    // Page 1 replaces the list and later pages append. Load-more stops for good
                    // when isLastPage is the string "true" or a page comes back empty.
                    if (pageNum == 1) {
                        managerAdapter.setNewData(mList);
                    } else {
                        managerAdapter.addData(mList);
                    }

                    if (TextUtils.equals("true", listJson.getData().getIsLastPage())) {
                        managerAdapter.loadMoreEnd(true);
                    } else {
                        managerAdapter.loadMoreComplete();
                    }
                } else {
                    // When page 1 comes back empty, setNewData is not called, so the adapter keeps
                    // the rows it already held.
                    managerAdapter.loadMoreEnd(true);
                }
            }

            void handleError(Pair<Integer, String> errorPair) {
                // pageNum never drops below 1, and a failed later page is asked for again under
                // the same number by the next load-more.
                if (pageNum > 1) {
                    pageNum--;
                }
                managerAdapter.loadMoreFail();
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Fetches the current user's manager info and opens the info screen with request code 1; that
     * screen is editable only when the status is "3".
     */
    private void openManagerInfo() {
        TravelManagerApi.getInstance().getManagerInfo(PrefsManager.getInstance().getUserInfo().getId(), new TwoValueListener<ManagerInfoJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(ManagerInfoJson o) {
                handleManagerInfo(o);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> o) {
                handleError(o);
            }

            void handleManagerInfo(ManagerInfoJson managerInfo) {
                Intent intent = new Intent(TravelManagerActivity.this, ExpertInfoActivity.class);
                intent.putExtra("keyEditable", TextUtils.equals("3", stewardshipStatus));
                intent.putExtra("data", managerInfo.getData());
                startActivityForResult(intent, 1);
            }

            void handleError(Pair<Integer, String> errorPair) {
                ToastUtils.showToast(errorPair.second);
                // On failure the message is shown and this whole activity is closed.
                finish();
            }

            @Override
            public void onReset() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from either the info screen (1) or the application screen (2)
        // re-reads the status.
        if ((requestCode == 2 || requestCode == 1) && resultCode == RESULT_OK) {
            refreshStewardshipStatus();
        }
    }

    /**
     * Fetches the apply result, stores its status, then sets the two buttons: "2" shows manage
     * only; "0", "1" or "3" show apply only; anything else, null included, hides both.
     */
    private void refreshStewardshipStatus() {
        TravelManagerApi.getInstance().getManagerApplyResult(new TwoValueListener<ManagerApplyResultJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(ManagerApplyResultJson o) {
                handleApplyResult(o);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> o) {
                handleError(o);
            }

            void handleApplyResult(ManagerApplyResultJson applyResult) {
                stewardshipStatus = applyResult.getData().getStewardshipStatus();
                if (TextUtils.equals("2", applyResult.getData().getStewardshipStatus())) {
                    applyButton.setVisibility(View.GONE);
                    manageButton.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("0", stewardshipStatus)
                        || TextUtils.equals("1", stewardshipStatus)
                        || TextUtils.equals("3", stewardshipStatus)) {
                    manageButton.setVisibility(View.GONE);
                    applyButton.setVisibility(View.VISIBLE);
                } else {
                    manageButton.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                }
            }

            // On failure both buttons are hidden and the status stored earlier is kept.
            void handleError(Pair<Integer, String> errorPair) {
                ToastUtils.showToast(errorPair.second);
                manageButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
            }

            @Override
            public void onReset() {

            }
        });
    }
}
