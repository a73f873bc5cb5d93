/*
 * Shows a member-level screen: a header with a horizontally snapping banner of five levels sits
 * above a two-column grid of privilege rows. Building the header also starts a user-info request.
 * That request fills the banner and writes the returned score and type back into the stored user
 * info. Each time the banner settles on a page, that page's adapter position is sent as the level
 * of a growth request. The reply is flattened into typed rows (an acquired-rights block, titled
 * sections and their items) that replace the grid's data. Clicking a row either shows a QR code
 * dialog or opens the row's jump page in a web screen.
 */
package com.eltator.world.ui.activity.privilege;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.MemberLevelBannerAdapter;
import com.eltator.world.adapter.PrivilegeCenterAdapter;
import com.eltator.world.common.LeftRightItemDecoration;
import com.eltator.world.entity.tab.PrivilegeCenterData;
import com.eltator.world.entity.tab.user.MemberGrowthJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.entity.tab.user.UserLoginInfoJson;
import com.eltator.world.api.UserApi;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.activity.user.GrowthValueRecordActivity;
import com.eltator.world.ui.view.dialog.AddExpertDialog;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员等级
 */
public class MemberLevelActivity extends BaseTranBarActivity implements ToolbarListener {
    private NavigationBarLayout navigationBar;
    private BaseRecyclerView bannerRecycler;
    private BaseRecyclerView memberRecycler;

    /**
     * Shared between initHeaderView, which attaches it to the banner, and the banner scroll
     * listener, which asks it for the centred page.
     */
    private PagerSnapHelper snapHelper;
    private MemberLevelBannerAdapter bannerAdapter;
    private PrivilegeCenterAdapter privilegeAdapter;
    // Level of the most recent growth request; only its response fills the list.
    private String requestedLevel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_level;
    }

    @Override
    protected void initView() {
        navigationBar = (NavigationBarLayout) findViewById(R.id.nav_bar_member_level);
        memberRecycler = (BaseRecyclerView) findViewById(R.id.rv_member_level);
        memberRecycler.setLayoutManager(LayoutManagerFactory.createStaggeredGridLayoutManager(2));
        memberRecycler.addItemDecoration(new LeftRightItemDecoration(this, 20));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts with no rows; every row comes from a loadMemberGrowth reply.
        privilegeAdapter = new PrivilegeCenterAdapter(null);
        // Load more stays off because each growth reply replaces the whole list instead of adding
        // a page.
        privilegeAdapter.setEnableLoadMore(false);
        privilegeAdapter.bindToRecyclerView(memberRecycler);
        // initListener reads bannerRecycler, snapHelper and bannerAdapter, and they are created
        // only inside initHeaderView, so this call has to come first.
        privilegeAdapter.addHeaderView(initHeaderView());
        // Asks for level "0" before any swipe, matching the banner's first page at position 0.
        loadMemberGrowth("0");

    }

    /**
     * 会员等级部分布局
     */
    private View initHeaderView() {
        // Inflating against memberRecycler with attachToRoot false gives the view the recycler's
        // layout params, but leaves attaching it to the adapter's header.
        View headerView = getLayoutInflater().inflate(R.layout.item_member_level_header, memberRecycler, false);
        //轮播图
        bannerRecycler = (BaseRecyclerView) headerView.findViewById(R.id.rv_vip_member_banner);
        bannerRecycler.setLayoutManager(LayoutManagerFactory.createHorizontalLinearLayoutManager(this));
        //设置居中
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(bannerRecycler);
        // Starts empty; handleUserData in loadUserData later supplies its five page keys.
        bannerAdapter = new MemberLevelBannerAdapter(null);
        bannerAdapter.bindToRecyclerView(bannerRecycler);
        // The user-info reply writes into bannerAdapter, which is already created and bound a few
        // lines above.
        loadUserData();
        return headerView;
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavigationBarClickListener(this);

        bannerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reacting only when scrolling stops gives one growth request per settled swipe,
                // not one per scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = bannerRecycler.getLayoutManager();
                    if (layoutManager != null) {
                        View snapView = snapHelper.findSnapView(layoutManager);
                        RecyclerView.Adapter adapter = bannerRecycler.getAdapter();
                        if (snapView != null && adapter != null) {
                            //计算当前会员特定位置的数据
                            int position = layoutManager.getPosition(snapView);
                            loadMemberGrowth(String.valueOf(position));
                        }
                    }
                }
            }
        });

        privilegeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Rows without a data bean, such as the acquired-rights block and the section titles,
            // do nothing when clicked.
            if (privilegeAdapter.getData().get(position).getDataBean() == null) {
                return;
            }

            //判断当前专家权益是不是二维码
            if (TextUtils.equals("1", privilegeAdapter.getData().get(position).getDataBean().getJumpType())) {
                String qrCodeUrl = privilegeAdapter.getData().get(position).getDataBean().getQrCode();
                //解析二维码地址
                if (qrCodeUrl.contains("[")) {
                    qrCodeUrl = JSONArray.parseArray(qrCodeUrl, String.class).get(0);
                }
                //弹出二维码弹框
                AddExpertDialog.newInstance(qrCodeUrl).show(getSupportFragmentManager(), "add_expert");
            } else {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("keyUrl", privilegeAdapter.getData().get(position).getDataBean().getJumpPage());
                startActivity(intent);
            }
        });
        privilegeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_more_privilege) {
                // Opens the selected-privilege screen with keyType "2".
                Intent intent = new Intent(this, SelectedPrivilegeActivity.class);
                intent.putExtra("keyType", "2");
                startActivity(intent);
            }
        });

        bannerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // A rule-explain click inside a banner page opens the fixed growth-rule page in
            // WebActivity.
            if (view.getId() == R.id.rule_explain_member_level) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("keyUrl", "https://growth.example/czz/index.html");
                startActivity(intent);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // Clicks that reach this base callback with the rule-explain id open the growth value
        // record screen instead of the rule page.
        if (v.getId() == R.id.rule_explain_member_level) {
            startActivity(new Intent(this, GrowthValueRecordActivity.class));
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
     * 获取用户信息
     */
    private void loadUserData() {
        // Sends the stored user's id; a reply fills the banner and saves part of it, and an error
        // shows its message as a toast.
        UserApi.getInstance().getUserInformation(PrefsManager.getInstance().getUserInfo().getId(), new TwoValueListener<UserDataJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(UserDataJson userDataJson) {
                handleUserData(userDataJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleError(pair);
            }

            public void handleUserData(UserDataJson userDataJson) {
                // The banner's data is five fixed keys, one per page. Each page's content comes
                // from the user data passed to setUserData, which is set before setNewData so the
                // rebind already sees it.
                List<String> dataList = new ArrayList<>();
                dataList.add("0");
                dataList.add("1");
                dataList.add("2");
                dataList.add("3");
                dataList.add("4");
                bannerAdapter.setUserData(userDataJson.getData());
                bannerAdapter.setNewData(dataList);
                //更新用户信息
                UserLoginInfoJson.DataBean.UserInfoBean userInfo = PrefsManager.getInstance().getUserInfo();
                userInfo.setUserScore(userDataJson.getData().getUserScore());
                userInfo.setUserType(userDataJson.getData().getUserType());
                PrefsManager.getInstance().setUserInfo(userInfo);
            }

            public void handleError(Pair<Integer, String> pair) {
                ToastUtils.showToast(pair.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * 获取会员成长值
     * @param level 等级标识
     */
    private void loadMemberGrowth(String level) {
        // Set before the request starts so that onFirstValue can tell whether its reply belongs to
        // the newest level.
        requestedLevel = level;
        UserApi.getInstance().getMemberGrowth(level, new TwoValueListener<MemberGrowthJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(MemberGrowthJson memberGrowthJson) {
                // If the user settles on level "1" and then on "2", a late reply for "1" is
                // dropped here and never replaces the list for "2".
                if (!TextUtils.equals(level, requestedLevel)) {
                    return;
                }
                handleMemberGrowth(memberGrowthJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> errData) {
                handleError(errData);
            }

            public void handleMemberGrowth(MemberGrowthJson json) {
                // Rows are built in order: one type 6 block with the acquired rights, then, for
                // each non-empty list, a type 7 title row followed by its type 1 item rows.
                List<PrivilegeCenterData> dataList = new ArrayList<>();
                //已获取权益
                PrivilegeCenterData headerData = new PrivilegeCenterData();
                // This block is added on every reply, even when the acquired-rights list is empty.
                headerData.setAdapterType(6);
                headerData.setHasRightsListBeans(json.getData().getHasRightsList());
                dataList.add(headerData);
                //精选权益
                if (!ListUtils.isEmpty(json.getData().getJxRightList())) {
                    //标题
                    PrivilegeCenterData jxTitleData = new PrivilegeCenterData();
                    jxTitleData.setContent("精选权益");
                    jxTitleData.setTitleType(1);
                    jxTitleData.setAdapterType(7);
                    dataList.add(jxTitleData);
                    // Caps this section at two items: a list of 5 gives 2 rows, and a list of 1
                    // gives 1.
                    int preSize = ListUtils.size(json.getData().getJxRightList()) > 2 ? 2 : ListUtils.size(json.getData().getJxRightList());
                    //内容
                    for (int i = 0; i < preSize; i++) {
                        PrivilegeCenterData itemData = new PrivilegeCenterData();
                        itemData.setAdapterType(1);
                        itemData.setBackgroundColorStr("#F7F7F7");
                        itemData.setDataBean(json.getData().getJxRightList().get(i));
                        dataList.add(itemData);
                    }
                }
                //联名权益
                if (!ListUtils.isEmpty(json.getData().getLmRightList())) {
                    //标题
                    PrivilegeCenterData lmTitleData = new PrivilegeCenterData();
                    lmTitleData.setContent("联名权益");
                    lmTitleData.setTitleType(2);
                    lmTitleData.setAdapterType(7);
                    dataList.add(lmTitleData);
                    //内容
                    int preSize = ListUtils.size(json.getData().getLmRightList());
                    for (int i = 0; i < preSize; i++) {
                        PrivilegeCenterData itemData = new PrivilegeCenterData();
                        itemData.setAdapterType(1);
                        itemData.setBackgroundColorStr("#F7F7F7");
                        itemData.setDataBean(json.getData().getLmRightList().get(i));
                        dataList.add(itemData);
                    }
                }
                // Replaces all rows at once; the header view added in initData stays in place.
                privilegeAdapter.setNewData(dataList);
            }

            public void handleError(Pair<Integer, String> errData) {
                ToastUtils.showToast(errData.second);
            }

            @Override
            public void onReset() {

            }
        });
    }
}
