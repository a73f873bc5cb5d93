/*
 * Shows privilege packages as a banner that neither loops nor auto-plays, paired with a view pager
 * that holds one fragment per package. initView sets up the banner and starts the package request.
 * On success, each package yields a banner item (background picture and name) and a fragment with
 * its rights, both at the same index. The starting index comes from the "keyPos" extra. When the
 * banner settles, its first fully visible item becomes the current index and the pager moves to
 * that page.
 */
package com.eltator.world.ui.activity.privilege;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.ListUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.TabFragmentAdapter;
import com.eltator.world.adapter.banner.PrivilegeDetailBannerAdapter;
import com.eltator.world.entity.tab.privilege.PrivilegeDetailData;
import com.eltator.world.entity.tab.privilege.RightLevelPackageJson;
import com.eltator.world.api.UserApi;
import com.eltator.world.ui.fragment.PrivilegeCardFragment;
import com.eltator.world.ui.view.MyViewpager;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeCardDetailActivity extends BaseTranBarActivity implements ToolbarListener {

    /**
     * Index shared by the banner and the pager; it is set from the intent and then updated each
     * time the banner settles.
     */
    private int currentPosition = 0;
    private NavigationBarLayout navigationBar;
    private RecyclerBannerLayout bannerLayout;
    private MyViewpager viewPager;

    private PrivilegeDetailBannerAdapter bannerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_privilege_card_detail;
    }

    @Override
    protected void initView() {
        navigationBar = (NavigationBarLayout) findViewById(R.id.nav_bar_privilege_card_detail);
        bannerLayout = (RecyclerBannerLayout) findViewById(R.id.banner_privilege_detail);
        viewPager = (MyViewpager) findViewById(R.id.vp_privilege_detail);

        initBanner();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Falls back to 0 when the intent carries no "keyPos".
        currentPosition = getIntentInt("keyPos", 0);
    }

    private void initBanner() {
        bannerAdapter = new PrivilegeDetailBannerAdapter(this);
        // Turning loop off keeps banner adapter positions equal to package indices, which is what
        // the pager page mapping relies on.
        bannerLayout.setAutoPlay(false).setLoop(false).setIndicatorStyle(1).setAdapter(bannerAdapter);
        bannerLayout.getRcvBanner().setHasFixedSize(true);
        bannerLayout.getRcvBanner().setNestedScrollingEnabled(false);

        loadPackages();
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavigationBarClickListener(this);

        bannerLayout.getRcvBanner().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = bannerLayout.getRcvBanner().getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        // The first fully visible item counts as the selected package.
                        currentPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();

                    }
                    // The modulo keeps the page inside the item count, e.g. position 4 with 3
                    // packages gives page 1. The check avoids a modulo by zero before any packages
                    // arrive.
                    if (bannerAdapter.countItems() > 0) {
                        viewPager.setCurrentItem(currentPosition % bannerAdapter.countItems());
                    }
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

    /**
     * 获取权益包
     */
    private void loadPackages() {
        // Takes no parameters; a reply rebuilds the banner and the pager, and an error shows its
        // message as a toast.
        UserApi.getInstance().getRightLevelPackage(new TwoValueListener<RightLevelPackageJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(RightLevelPackageJson rightLevelPackageJson) {
                handleResult(rightLevelPackageJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> errData) {
                handleError(errData);
            }

            public void handleResult(RightLevelPackageJson json) {
                // A null or empty package list leaves the banner and the pager as they were.
                if (!ListUtils.isEmpty(json.getData())) {
                    List<PrivilegeDetailData> detailDataList = new ArrayList<>();
                    List<BaseFragment> fragmentList = new ArrayList<>();
                    for (RightLevelPackageJson.DataBean item : json.getData()) {
                        //权益包等级数据
                        PrivilegeDetailData detailData = new PrivilegeDetailData(item.getBackgroundPic(), item.getRightsName());
                        detailDataList.add(detailData);
                        //对应权益包数据
                        List<RightLevelPackageJson.DataBean.RightsManagersBean> managersBeanList = new ArrayList<>();
                        if (!ListUtils.isEmpty(item.getRightsManagers())) {
                            managersBeanList.addAll(item.getRightsManagers());
                        }
                        // The cast holds because managersBeanList is created as an ArrayList just
                        // above.
                        BaseFragment fragment = PrivilegeCardFragment.newInstance((ArrayList<RightLevelPackageJson.DataBean.RightsManagersBean>) managersBeanList);
                        fragmentList.add(fragment);
                    }
                    // The banner is filled and refreshed before the pager gets its adapter and the
                    // scroll starts, so the scroll targets populated items.
                    bannerAdapter.setItems(detailDataList);
                    bannerLayout.refreshData();
                    bannerAdapter.notifyDataSetChanged();
                    viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, null));
                    // When the smooth scroll settles, the scroll listener moves the pager to the
                    // same index. At index 0 no scroll is needed, and the pager is already on its
                    // first page.
                    scrollToCurrentPosition();
                }
            }

            public void handleError(Pair<Integer, String> errData) {
                ToastUtils.showToast(errData.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * 滚动到特定的Banner位置
     */
    private void scrollToCurrentPosition(){
        // Reads currentPosition when called, so it uses whatever the intent or the last settle
        // set.
        bannerLayout.getRcvBanner().smoothScrollToPosition(currentPosition);
    }
}
