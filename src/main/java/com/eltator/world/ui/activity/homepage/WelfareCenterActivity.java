/*
 * Lists welfare rights in a two-column staggered grid below a fixed header, and lets the user
 * claim a right by showing its QR code in a dialog. initData starts two independent requests:
 * loadChosenRights fills the adapter, and loadUserInfo stores levelCode and refreshes the cached
 * user score and type. The claim handler compares levelCode with the item's level code, so a claim
 * tapped before the user info arrives compares against null. Banner clicks open a web page for the
 * banner's redirect URL.
 */
package com.eltator.world.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.OnItemClickListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.WelfareCenterAdapter;
import com.eltator.world.adapter.banner.WelfareBannerAdapter;
import com.eltator.world.common.CartStaggeredItemDecoration;
import com.eltator.world.entity.tab.HomePage.BannerJson;
import com.eltator.world.entity.tab.privilege.ChosenRightsJson;
import com.eltator.world.entity.tab.privilege.WelfareCenterData;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.entity.tab.user.UserLoginInfoJson;
import com.eltator.world.api.UserApi;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.view.dialog.AddExpertDialog;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WelfareCenterActivity extends BaseTranBarActivity implements ToolbarListener, OnItemClickListener {

    private NavigationBarLayout navBar;
    private BaseRecyclerView recyclerView;

    private List<View> headerViews;

    private WelfareCenterAdapter adapter;
    private WelfareBannerAdapter bannerAdapter;
    /**
     * Level code of the current user, set by loadUserInfo and read when a right is claimed.
     */
    private String levelCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welfare_center;
    }

    @Override
    protected void initView() {
        this.navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_welfare_center);
        this.recyclerView = (BaseRecyclerView) findViewById(R.id.rv_welfare_center);
        // Two-column staggered layout, with item spacing from CartStaggeredItemDecoration.
        this.recyclerView.setLayoutManager(LayoutManagerFactory.createStaggeredGridLayoutManager(2));
        this.recyclerView.addItemDecoration(new CartStaggeredItemDecoration(this, 10));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        headerViews = new ArrayList<>();
        // The adapter starts with no data and is bound before the header is added; rows arrive
        // later from loadChosenRights.
        adapter = new WelfareCenterAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        View hotWelfareText = getLayoutInflater().inflate(R.layout.item_hottest_welfare_text, null, false);
        adapter.addHeaderView(hotWelfareText);
        loadChosenRights();
        loadUserInfo();
    }

    private void loadUserInfo() {
        // Uses the id from the cached login info, so stored user info must exist when the screen
        // opens.
        UserApi.getInstance().getUserInformation(PrefsManager.getInstance().getUserInfo().getId(), new TwoValueListener<UserDataJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(UserDataJson bean) {
                handleUserInfo(bean);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleError(pair);
            }

            @Override
            public void onReset() {

            }

            public void handleError(Pair<Integer, String> pair) {
                ToastUtils.showToast(pair.second);
            }

            public void handleUserInfo(UserDataJson bean) {
                levelCode = bean.getData().getLevelCode();
                // Copies score and type from the server into the cached user info and saves it
                // back, so later PrefsManager reads see the new values.
                UserLoginInfoJson.DataBean.UserInfoBean infoBean = PrefsManager.getInstance().getUserInfo();
                infoBean.setUserScore(bean.getData().getUserScore());
                infoBean.setUserType(bean.getData().getUserType());
                PrefsManager.getInstance().setUserInfo(infoBean);
            }
        });
    }

    @Override
    protected void initListener() {
        this.navBar.setOnNavigationBarClickListener(this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_claim_rights:
                        // Claiming goes ahead only when StringUtils.isAtLeast accepts the user's
                        // level against the right's level; otherwise a toast asks for a higher
                        // membership level.
                        if (StringUtils.isAtLeast(levelCode,
                                WelfareCenterActivity.this.adapter.getData().get(position).getChosenRight().getLevelCode())) {
                            String qrCode = WelfareCenterActivity.this.adapter.getData().get(position).getChosenRight().getQrCode();
                            // When the QR code value contains "[", two characters are cut from
                            // each end, e.g. a 20-character value keeps indices 2 through 17;
                            // values without "[" are used unchanged.
                            if (qrCode.contains("[")) {
                                qrCode = qrCode.substring(2, qrCode.length() - 2);
                            }
                            AddExpertDialog
                                    .newInstance(qrCode)
                                    .show(getSupportFragmentManager(), "add_expert");
                        } else
                            ToastUtils.showToast("请先升级会员等级");
                        break;
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        // Reads the redirect URL of the banner at the holder's position, turns null into an empty
        // string, and opens WebActivity only for a non-empty URL.
        String eventUrl = StringUtils.nullToEmpty(((BannerJson.DataBean.BannerListBean) bannerAdapter.getBannerList().get(viewHolder.getAdapterPosition())).getRedirectUrl());
        if (!TextUtils.isEmpty(eventUrl)) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("keyUrl", eventUrl);
            startActivity(intent);
        }
    }

    private void loadChosenRights() {
        // Requests chosen rights with the argument "3"; onReset hides the loading dialog.
        UserApi.getInstance().getChosenRights("3", new TwoValueListener<ChosenRightsJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(ChosenRightsJson bean) {
                handleChosenRights(bean);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                handleError(pair);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }

            public void handleError(Pair<Integer, String> pair) {
                ToastUtils.showToast(pair.second);
            }

            public void handleChosenRights(ChosenRightsJson bean) {
                // Wraps each right as an adapter row of type 2; an empty or missing list sets null
                // data, which clears any earlier rows.
                if (!ListUtils.isEmpty(bean.getData())) {
                    List<WelfareCenterData> list = new ArrayList<>();
                    for (ChosenRightsJson.DataBean dataBean : bean.getData()) {
                        WelfareCenterData welfareCenterData = new WelfareCenterData();
                        welfareCenterData.setAdapterType(2);
                        welfareCenterData.setChosenRight(dataBean);
                        list.add(welfareCenterData);
                    }
                    adapter.setNewData(list);
                } else {
                    adapter.setNewData(null);
                }
            }
        });
    }
}
