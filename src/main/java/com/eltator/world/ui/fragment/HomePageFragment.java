package com.eltator.world.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.OnItemClickListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.banner.recycler.FirstEndSpaceDecoration;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.eltator.world.R;
import com.eltator.world.api.CircleApi;
import com.eltator.world.api.HomeApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.adapter.HomeAdapter;
import com.eltator.world.adapter.HotCircleAdapter;
import com.eltator.world.adapter.banner.HomeBannerAdapter;
import com.eltator.world.common.CartStaggeredItemDecoration;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.HomePage.BannerJson;
import com.eltator.world.entity.tab.HomePage.HomeDiscoveryJson;
import com.eltator.world.entity.tab.HomePage.UnReadMessageJson;
import com.eltator.world.entity.tab.circle.HotCircleJson;
import com.eltator.world.entity.tab.event.SelectCityEvent;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.entity.tab.user.UserLoginInfoJson;
import com.eltator.world.ui.activity.HomepageSearchActivity;
import com.eltator.world.ui.activity.SearchCityActivity;
import com.eltator.world.ui.activity.TaskCenterActivity;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.activity.action.HotActionActivity;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.circle.VideoPostDetailActivity;
import com.eltator.world.ui.activity.homepage.DiscoveryImageActivity;
import com.eltator.world.ui.activity.homepage.DiscoveryVideoActivity;
import com.eltator.world.ui.activity.homepage.WelfareCenterActivity;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.ui.activity.privilege.TravelExpertActivity;
import com.eltator.world.ui.activity.sign_in.SignInActivity;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;
import com.eltator.world.ui.activity.travel_manager.TravelManagerActivity;
import com.eltator.world.ui.activity.user.LuckDrawActivity;
import com.eltator.world.ui.activity.user.MessageCenterActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.RedDotView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页fragment
 *
 */

public class HomePageFragment extends BaseFragment implements OnItemClickListener {
    private BaseRecyclerView recyclerView;
    //城市选择页面的请求码
    private static int cityRequestCode = 1;
    private HomeAdapter homeAdapter;
    private MSwipeRefreshLayout refreshLayout;
    private DpTextView locationText;
    private DpTextView searchText;
    private AppCompatImageView messageIcon;
    private HomeBannerAdapter bannerAdapter;
    private RecyclerBannerLayout bannerLayout;
    private DpTextView checkInText;
    private DpTextView luckDrawText;
    private DpTextView welfareText;
    private DpTextView taskCenterText;
    private DpTextView popularActivitiesText;
    private View headerView, circleHeaderView, activitiesHeaderView;
    private RedDotView redDotView;
    private BaseRecyclerView circleRecyclerView;
    private HotCircleAdapter hotCircleAdapter;
    private View browseHeaderView;
    private String levelCode;
    private int page = 1;
    private final Handler loadMoreHandler = new Handler();
    private boolean needRefreshUnread = false;
    private boolean firstCircleLoad = true;

    public static HomePageFragment newInstance() {
        return new HomePageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_home_page);
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dpToPx(context, 150));
        recyclerView = view.findViewById(R.id.rv_home_page);
        recyclerView.setLayoutManager(LayoutManagerFactory.createStaggeredGridLayoutManager(2));
        recyclerView.addItemDecoration(new CartStaggeredItemDecoration(context, 8));
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_page_header_1, null, false);
        locationText = headerView.findViewById(R.id.tv_location_home_page);
        searchText = headerView.findViewById(R.id.tv_search_home_page);
        messageIcon = headerView.findViewById(R.id.img_message_home_page);
        bannerLayout = headerView.findViewById(R.id.banner_home_page);
        checkInText = headerView.findViewById(R.id.tv_check_in);
        luckDrawText = headerView.findViewById(R.id.tv_good_luck);
        welfareText = headerView.findViewById(R.id.tv_welfare_center);
        taskCenterText = headerView.findViewById(R.id.tv_task_center);
        popularActivitiesText = headerView.findViewById(R.id.tv_popular_activities);
        redDotView = new RedDotView(context);
        redDotView.setDotStyle(16, Color.parseColor("#ff0000"));
        redDotView.setTargetView(messageIcon);

        activitiesHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.item_popular_activities, null, false);
        activitiesHeaderView.findViewById(R.id.img_recommend_1).setOnClickListener(this);
        activitiesHeaderView.findViewById(R.id.tv_travel_manager_text).setOnClickListener(this);
        activitiesHeaderView.findViewById(R.id.img_recommend_2).setOnClickListener(this);
        activitiesHeaderView.findViewById(R.id.tv_hf_privilege_text).setOnClickListener(this);
        activitiesHeaderView.findViewById(R.id.img_recommend_3).setOnClickListener(this);
        activitiesHeaderView.findViewById(R.id.tv_calligraphy_education_text).setOnClickListener(this);
        activitiesHeaderView.findViewById(R.id.img_recommend_4).setOnClickListener(this);
        activitiesHeaderView.findViewById(R.id.tv_health_manager_text).setOnClickListener(this);

        circleHeaderView = getLayoutInflater().inflate(R.layout.item_recommend_adapter_circle, null, false);
        circleRecyclerView = circleHeaderView.findViewById(R.id.rv_adapter_circle);
        circleRecyclerView.setLayoutManager(LayoutManagerFactory.createHorizontalLinearLayoutManager(context));
        // The horizontal circle list sits inside the vertical home list, so nested scrolling is
        // turned off to leave vertical scrolling to the outer list.
        circleRecyclerView.setNestedScrollingEnabled(false);
        hotCircleAdapter = new HotCircleAdapter(context, null, true);
        hotCircleAdapter.bindToRecyclerView(circleRecyclerView);

        // Passing recyclerView as the root, without attaching, makes this header's layout params
        // come from the RecyclerView. The other headers are inflated with a null root, so their
        // root layout params are ignored.
        browseHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.item_browse_discovery, recyclerView, false);
    }

    /**
     * Reloads only the unread badge, hot circles and user info. Banners and the discovery list
     * stay as they are.
     */
    public void loadData() {
        loadUnreadCount();
        loadHotCircles();
        loadUserInfo();
    }

    /**
     * 是否显示 hf 特权入口
     *
     * @param visible
     */
    public void setHfVisible(boolean visible) {
        if (!visible) {
            activitiesHeaderView.findViewById(R.id.constrain_hf).setVisibility(View.GONE);
        } else {
            activitiesHeaderView.findViewById(R.id.constrain_hf).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {

        // The adapter and location client below use the host activity as their context.
        context = getActivity();

        homeAdapter = new HomeAdapter(context, null);
        // Header order fixes the indices used later: main header 0, activities 1, browse 2, with
        // the hot-circle strip inserted at 2. setHeaderAndEmpty keeps the headers visible while
        // the empty view is shown.
        homeAdapter.setHeaderViewAsFlow(true);
        homeAdapter.addHeaderView(headerView);
        homeAdapter.addHeaderView(activitiesHeaderView);
        homeAdapter.addHeaderView(browseHeaderView);
        homeAdapter.setHeaderAndEmpty(true);
        homeAdapter.setEmptyView(R.layout.layout_empty, recyclerView);
        homeAdapter.bindToRecyclerView(recyclerView);
        locationText.setText(PrefsManager.getInstance().getString("keyCityName", locationText.getText().toString()));
        // The city is located only when no city name is stored and fine location permission is
        // already granted. No permission is requested here. The listener saves the result under
        // "keyCityName", so once a city is stored, later starts skip locating.
        if (TextUtils.isEmpty(PrefsManager.getInstance().getString("keyCityName"))
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
//            未选择城市时 定位获取当前城市
            LocationClient locationClient = new LocationClient(context);
            locationClient.registerLocationListener(new CityLocationListener());
            LocationClientOption option = new LocationClientOption();
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            locationClient.setLocOption(option);
            locationClient.start();
        }
        // initBanner must run before loadBanners. Otherwise handleBanner finds no adapter and
        // drops the result.
        initBanner();
        loadHotCircles();

        loadUnreadCount();
        loadBanners();
        loadDiscovery();
        loadUserInfo();
    }

    /**
     * load user info to catch score user type and level type
     */
    private void loadUserInfo() {
        if (!StringUtils.isBlank(PrefsManager.getInstance().getUserToken())) {
            UserApi.getInstance().getUserInformation(PrefsManager.getInstance().getUserInfo().getId(), new TwoValueListener<UserDataJson, Pair<Integer, String>>() {
                @Override
                public void onFirstValue(UserDataJson result) {
                    handleUserData(result);
                }

                @Override
                public void onSecondValue(Pair<Integer, String> error) {
                    handleError(error);
                }

                @Override
                public void onReset() {

                }

                public void handleUserData(UserDataJson result) {
                    // levelCode is later compared against each banner's required level in
                    // onItemClick.
                    levelCode = result.getData().getLevelCode();
                    UserLoginInfoJson.DataBean.UserInfoBean infoBean = PrefsManager.getInstance().getUserInfo();
                    infoBean.setUserScore(result.getData().getUserScore());
                    infoBean.setUserType(result.getData().getUserType());
                    PrefsManager.getInstance().setUserInfo(infoBean);
                }

                public void handleError(Pair<Integer, String> error) {
                    ToastUtils.showToast(error.second);
                }

            });
        }
    }

    private void loadHotCircles() {
        CircleApi.getInstance().queryHotCircles(new TwoValueListener<HotCircleJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(HotCircleJson result) {
                handleHotCircles(result);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }

            @Override
            public void onReset() {

            }

            public void handleHotCircles(HotCircleJson result) {
                if (!ListUtils.isEmpty(result.getData().getList())) {
                    // Item decorations stack with each addItemDecoration call, so the spacing
                    // decoration is added only on the first non-empty result. Its item count comes
                    // from that first list and is kept for later loads, even when they return a
                    // different number of circles.
                    if (firstCircleLoad) {
                        FirstEndSpaceDecoration firstEndSpaceDecoration = new FirstEndSpaceDecoration(context,
                                18, 10, ListUtils.size(result.getData().getList()));
                        circleRecyclerView.addItemDecoration(firstEndSpaceDecoration);
                        firstCircleLoad = false;
                        // Index 2 puts the hot-circle strip after the main header (0) and the
                        // activities header (1), ahead of the browse header. This depends on initData
                        // having added those three headers before the response arrives. The strip is
                        // added once; later loads only refresh its list.
                        homeAdapter.addHeaderView(circleHeaderView, 2);
                    }
                    hotCircleAdapter.setNewData(result.getData().getList());
                }
            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }

        });
    }

    private void initBanner() {
        bannerAdapter = new HomeBannerAdapter(context == null ? getActivity() : context);
        bannerAdapter.setOnItemClickListener(this);
        bannerLayout.setAutoPlay(true)
                .setLoop(true)
                .setIndicatorStyle(1)
                .setAdapter(bannerAdapter);
        // The banner's inner list is a nested horizontal RecyclerView, so nested scrolling is
        // turned off there as well.
        bannerLayout.getRcvBanner().setNestedScrollingEnabled(false);
    }

    @Override
    protected void initListener() {
        locationText.setOnClickListener(this);
        EventBus.getDefault().register(this);
        searchText.setOnClickListener(this);
        messageIcon.setOnClickListener(this);
        checkInText.setOnClickListener(this);
        luckDrawText.setOnClickListener(this);
        welfareText.setOnClickListener(this);
        taskCenterText.setOnClickListener(this);
        popularActivitiesText.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page is reset before loadDiscovery so the first page replaces the list. A
                // refresh does not reload hot circles.
                loadMoreHandler.removeCallbacksAndMessages(null);
                page = 1;
                loadBanners();
                loadDiscovery();
                loadUnreadCount();
                loadUserInfo();
            }
        });
        /**
         * 上拉加载更多
         */
        homeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is advanced only when the delayed task runs, 1500 ms after the request. It
                // then drives the page number sent by loadDiscovery.
                loadMoreHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadDiscovery();
                    }
                }, 1500);
            }
        }, recyclerView);
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                // A ring post id greater than "0" marks a circle post, which opens post detail
                // using ringPostsId. Otherwise the item is a discovery entry and opens using its
                // own id. In both cases a type of "1" opens the image screen and anything else
                // opens the video screen.
                if (StringUtils.isGreaterAmount(homeAdapter.getData().get(position).getRingPostsId(), "0")) {
//                    大于0 是圈子帖子详情
                    if (TextUtils.equals("1", homeAdapter.getData().get(position).getType())) {
                        intent = new Intent(context, ImagePostDetailActivity.class);
                    } else {
                        intent = new Intent(context, VideoPostDetailActivity.class);
                    }
                    intent.putExtra("keyId", homeAdapter.getData().get(position).getRingPostsId());
                } else {
                    if (TextUtils.equals("1", homeAdapter.getData().get(position).getType())) {
                        intent = new Intent(context, DiscoveryImageActivity.class);
                    } else {
                        intent = new Intent(context, DiscoveryVideoActivity.class);
                    }
                    intent.putExtra("keyId", homeAdapter.getData().get(position).getId());
                }
                startActivity(intent);
            }
        });
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the like view opens the same detail screen as a tap on the row. No like
                // request is sent from here.
                if (view.getId() == R.id.tv_like_homepage) {
                    Intent intent;
                    if (StringUtils.isGreaterAmount(homeAdapter.getData().get(position).getRingPostsId(), "0")) {
//                    大于0 是圈子帖子详情
                        if (TextUtils.equals("1", homeAdapter.getData().get(position).getType())) {
                            intent = new Intent(context, ImagePostDetailActivity.class);
                        } else {
                            intent = new Intent(context, VideoPostDetailActivity.class);
                        }
                        intent.putExtra("keyId", homeAdapter.getData().get(position).getRingPostsId());
                    } else {
                        if (TextUtils.equals("1", homeAdapter.getData().get(position).getType())) {
                            intent = new Intent(context, DiscoveryImageActivity.class);
                        } else {
                            intent = new Intent(context, DiscoveryVideoActivity.class);
                        }
                        intent.putExtra("keyId", homeAdapter.getData().get(position).getId());
                    }
                    startActivity(intent);
                }

            }
        });

        hotCircleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.follow_or_browse) {
//                     是否加入
                    if (TextUtils.equals("1", hotCircleAdapter.getData().get(position).getJoinNum())) {
                        Intent intent = new Intent(context, TopicCircleHomePageActivity.class);
                        intent.putExtra("keyId", hotCircleAdapter.getData().get(position).getId());
                        intent.putExtra("keyName", hotCircleAdapter.getData().get(position).getTitle());
                        intent.putExtra("keyType", 1);
                        context.startActivity(intent);
                    } else {
                        toggleCircleFollow(hotCircleAdapter.getData().get(position).getId(),
                                hotCircleAdapter.getData().get(position).getJoinNum(), position);
                    }
                }
            }
        });

        hotCircleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, TopicCircleHomePageActivity.class);
                intent.putExtra("keyId", String.valueOf(hotCircleAdapter.getData().get(position).getId()));
                intent.putExtra("keyName", hotCircleAdapter.getData().get(position).getTitle());
                intent.putExtra("keyType", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends action 2 when joinNum is "1" and action 1 otherwise. From the only call site, joinNum
     * is never "1", so action 1 is always sent.
     */
    private void toggleCircleFollow(String keyId, String joinNum, int position) {
        UserApi.getInstance().joinOrLeaveRing(keyId, TextUtils.equals("1", joinNum) ? 2 : 1, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(BaseJson result) {
                handleToggle(result);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }

            @Override
            public void onReset() {

            }

            public void handleToggle(BaseJson result) {

                // On success the joined flag is flipped locally, without reading the response
                // body. position is the index captured at tap time, so it assumes the list has not
                // been replaced since.
                hotCircleAdapter.getData().get(position).setJoinNum(TextUtils.equals("1", joinNum) ? "0" : "1");
                hotCircleAdapter.notifyItemChanged(position);
            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }

        });
    }

    @Override
    protected void widgetClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_search_home_page:
//                搜索界面
                intent = new Intent(context, HomepageSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.img_message_home_page:
//                消息中心
                if (isLoggedIn()) {
                    intent = new Intent(context, MessageCenterActivity.class);
                    startActivity(intent);
                    // The badge is reloaded in onResume after returning from the message center,
                    // then this flag is cleared.
                    needRefreshUnread = true;
                } else {
                    promptLogin();
                }
                break;
            case R.id.tv_check_in:
//                签到中心
                if (isLoggedIn()) {
                    intent = new Intent(context, SignInActivity.class);
                    startActivity(intent);
                } else {
                    promptLogin();
                }

                break;
            case R.id.tv_good_luck:
//                参加抽奖
                if (isLoggedIn()) {
                    intent = new Intent(context, LuckDrawActivity.class);
                    startActivity(intent);
                } else {
                    promptLogin();
                }

                break;
            case R.id.tv_task_center:
//                任务中心
                if (isLoggedIn()) {
                    intent = new Intent(context, TaskCenterActivity.class);
                    startActivity(intent);
                } else {
                    promptLogin();
                }
                break;
            case R.id.tv_welfare_center:
//                福利中心
                if (isLoggedIn()) {
                    intent = new Intent(context, WelfareCenterActivity.class);
                    startActivity(intent);
                } else {
                    promptLogin();
                }
                break;
            case R.id.tv_popular_activities:
//                热门活动
                if (isLoggedIn()) {
                    intent = new Intent(context, HotActionActivity.class);
                    startActivity(intent);
                } else {
                    promptLogin();
                }
                break;
            case R.id.tv_travel_manager_text:
            case R.id.img_recommend_1:
//                旅友管家
                if (isLoggedIn()) {
                    intent = new Intent(context, TravelManagerActivity.class);
                    startActivity(intent);
                } else {
                    promptLogin();
                }
                break;
            case R.id.tv_hf_privilege_text:
            case R.id.img_recommend_2:
//                特权页面
                intent = new Intent(context, WebActivity.class);
                intent.putExtra("keyUrl", "https://promo.example/a1/index.html");
                startActivity(intent);
                break;
            case R.id.tv_calligraphy_education_text:
            case R.id.img_recommend_3:
//                书法教室
                intent = new Intent(context, WebActivity.class);
                intent.putExtra("keyUrl", "https://ops.example/#/edu");
                startActivity(intent);
                break;
            case R.id.tv_health_manager_text:
            case R.id.img_recommend_4:
//                健康管家
                intent = new Intent(context, WebActivity.class);
                intent.putExtra("keyUrl", "https://promo.example/a3/index.html");
                startActivity(intent);
                break;
            case R.id.tv_location_home_page:
            case R.id.tv_city_home_page:
//                切换城市
                intent = new Intent(context, SearchCityActivity.class);
                startActivityForResult(intent, cityRequestCode);
                break;
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder) {
        BannerJson.DataBean.BannerListBean banner = bannerAdapter.getBanner(holder.getAdapterPosition());
        // levelCode is set only when loadUserInfo succeeds. Until then, and always for users
        // without a token, the banner's level is compared against null.
        if (StringUtils.isAtLeast(levelCode, banner.getLevelCode())) {
            // A jump type of "1" opens the travel expert screen. Any other value opens the
            // banner's redirect URL in the web page.
            if (TextUtils.equals("1", banner.getJumpType())) {
                startActivity(new Intent(context, TravelExpertActivity.class));
            } else {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("keyUrl", banner.getRedirectUrl());
                startActivity(intent);
            }
        } else {
            ToastUtils.showToast("请先升级会员等级");
        }
    }

    private void loadBanners() {
        HomeApi.getInstance().getHomeInfo(new TwoValueListener<BannerJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(BannerJson result) {
                handleBanner(result);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }

            @Override
            public void onReset() {

            }

            public void handleBanner(BannerJson result) {
                // bannerAdapter is null until initBanner has run.
                if (bannerAdapter != null) {
                    bannerAdapter.setBannerList(result.getData().getBannerList());
                    bannerAdapter.notifyDataSetChanged();
                    bannerLayout.refreshData();

                }
            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }

        });
    }


    /**
     * 第一次请求时refresh 不是 true 显示progress
     */
    private void loadDiscovery() {
        // The blocking dialog is shown only when the call did not come from a pull-to-refresh.
        // Load-more requests also take this path, so they show the dialog too. onReset below
        // checks the same flag to hide whichever indicator was shown.
        if (!refreshLayout.isRefreshing()) {
            showLoadingDialog();
        }

        HomeApi.getInstance().getDiscoverPage(page, new TwoValueListener<HomeDiscoveryJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(HomeDiscoveryJson result) {
                handleDiscovery(result);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }

            @Override
            public void onReset() {
                // This mirrors the check at the start of loadDiscovery. If the refresh state
                // changed while the request was in flight, the other indicator is the one hidden.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    dismissLoadingDialog();
                }

            }

            public void handleDiscovery(HomeDiscoveryJson result) {

                if (!ListUtils.isEmpty(result.getData().getList())) {
//                    有数据 空界面隐藏
                    if (homeAdapter.getEmptyView().getVisibility() == View.VISIBLE) {
                        homeAdapter.getEmptyView().setVisibility(View.GONE);
                    }
//                    第一页  新的数据
                    if (page == 1) {
                        homeAdapter.setNewData(result.getData().getList());
                    } else {
//                        添加多个数据
                        homeAdapter.addData(result.getData().getList());
                    }
                    // isLastPage arrives as a string, so only the exact text "true" ends
                    // load-more.
                    if (TextUtils.equals("true", result.getData().getIsLastPage())) {
                        homeAdapter.loadMoreEnd();
                    } else {
                        homeAdapter.loadMoreComplete();
                    }
                } else {
//                    是下一页 并且列表中没数据
                    if (page != 1) {
                        homeAdapter.loadMoreEnd();
                    } else {
//                        显示空界面
                        homeAdapter.getEmptyView().setVisibility(View.VISIBLE);
                    }
                }

            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
                if (page > 1) {
                    page--;
                    homeAdapter.loadMoreFail();
                }
            }

        });
    }

    private void loadUnreadCount() {
        UserApi.getInstance().getUnreadMessageCount("", new TwoValueListener<UnReadMessageJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(UnReadMessageJson result) {
                handleUnread(result);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }

            @Override
            public void onReset() {
                // The flag is cleared when any unread request finishes, not only the one started
                // from onResume.
                needRefreshUnread = false;
            }

            public void handleUnread(UnReadMessageJson result) {
                // The count arrives as a string. Any value above "0" shows the badge with that
                // text, and anything else hides it.
                if (StringUtils.isGreaterAmount(result.getData().getCountNum(), "0")) {
                    if (redDotView.getVisibility() == View.GONE) {
                        redDotView.setVisibility(View.VISIBLE);
                    }
                    redDotView.setText(result.getData().getCountNum());
                } else {
                    redDotView.setVisibility(View.GONE);
                }
            }

            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }

        });
    }

    /**
     * Logged in means a non-empty stored token. loadUserInfo checks the same token with isBlank.
     */
    private boolean isLoggedIn() {
        return !TextUtils.isEmpty(PrefsManager.getInstance().getUserToken());
    }

    /**
     * Users who are not logged in are sent to the register screen after the toast.
     */
    private void promptLogin() {
        ToastUtils.showToast("请先登录");
        Intent intent = new Intent(context, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * Banner autoplay is restarted here and in onHiddenChanged, and stopped in onStop and when
     * hidden. A fragment toggled with hide/show gets onHiddenChanged but not onResume or onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bannerLayout != null) {
            bannerLayout.startAutoPlay();
        }
        if (needRefreshUnread) {
            loadUnreadCount();
            needRefreshUnread = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectCityEvent event) {
        PrefsManager.getInstance().putString("keyCityName", event.getCityName());
        locationText.setText(event.getCityName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerLayout != null) {
            bannerLayout.stopAutoPlay();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (bannerLayout != null) {
            if (hidden) {
                bannerLayout.stopAutoPlay();
            } else {
                bannerLayout.startAutoPlay();
            }
        }

    }

    /**
     * Stores the located city under "keyCityName", the same key that decides in initData whether
     * locating runs at all, and shows it on the header's label.
     */
    private class CityLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            LogUtil.debug("network--city", bdLocation.getCity());
            PrefsManager.getInstance().putString("keyCityName", bdLocation.getCity());
            locationText.setText(bdLocation.getCity());
        }
    }
}
