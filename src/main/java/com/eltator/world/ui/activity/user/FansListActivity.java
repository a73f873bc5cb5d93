/*
 * Shows two fan-list pages for one user in a ViewPager with a custom-styled TabLayout. initData
 * reads the user id and start position from the intent and builds one FansListFragment per tab. It
 * decides from the saved login whether the shown user is the viewer, then setupTabs wires the
 * adapter and adds the tabs. Tab and pager are kept in step both ways: the page listener moves the
 * tab, and the tab listener restyles the tab views and moves the pager. tabViews holds the custom
 * views in tab order so updateTabStyle can restyle them by position.
 */
package com.eltator.world.ui.activity.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.ColorUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.TabFragmentAdapter;
import com.eltator.world.ui.fragment.FansListFragment;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表
 */
public class FansListActivity extends BaseTranBarActivity implements ToolbarListener  {

    private NavigationBarLayout navBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<BaseFragment> fragments;
    /**
     * Kept in the same order as the tabs: index i is the custom view of tab i.
     */
    private List<View> tabViews; // 用来管理tab的样式

    /**
     * True only when a user token is stored and the stored user id equals the shown user id. It
     * picks first-person or third-person tab titles.
     */
    private boolean isSelf = false;
    /**
     * Index of the tab selected on start, from the "keyPos" extra. It must be 0 or 1, because
     * getTabAt returns null outside the two tabs.
     */
    private int initPos = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fans_list;
    }

    @Override
    protected void initView() {

        this.navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_fans_list);
        this.tabLayout = (TabLayout) findViewById(R.id.tab_fans_list);
        this.viewPager = (ViewPager) findViewById(R.id.vp_fans_list);
    }

    @Override
    protected void initData(Bundle bundle) {

        String userId = getIntentString("keyUserId");
        initPos = getIntentInt("keyPos", 0);

        // Without a user id the screen shows a toast and closes, and no fragments or tabs are
        // created.
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showToast("数据传递异常，请稍后再试");
            finish();
        } else {
            fragments = new ArrayList<>();
            // Fragment 0 gets type "1" and fragment 1 gets type "2", in the same order as the tab
            // names built in setupTabs.
            fragments.add(FansListFragment.newInstance(userId, "1"));
            fragments.add(FansListFragment.newInstance(userId, "2"));

            tabViews = new ArrayList<>();

            isSelf = false;
            // Without a token the stored user info is not read, and the screen uses the
            // third-person titles.
            if (!TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())) {
                isSelf = TextUtils.equals(userId, PrefsManager.getInstance().getUserInfo().getId());
            }

            setupTabs();
        }
    }

    @Override
    protected void initListener() {

        this.navBar.setOnNavigationBarClickListener(this);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The newly selected tab is restyled and the pager follows it. The unselected
                // callback restyles the previous tab.
                updateTabStyle(tab.getPosition(), true);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab.getPosition(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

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

    private void setupTabs() {

        List<String> tabNames = new ArrayList<>();
        if (isSelf) {
            tabNames.add("关注我的粉丝");
            tabNames.add("我关注的用户");
        } else {
            tabNames.add("关注TA的粉丝");
            tabNames.add("TA关注的用户");
        }

        TabFragmentAdapter tabAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, tabNames);
        viewPager.setAdapter(tabAdapter);
        // Swiping pages selects the matching tab, which in turn fires the tab listener registered
        // in initListener.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        addTabs(tabNames);
    }

    private void addTabs(List<String> tabNames) {

        View tabView;
        for (int i = 0; i < tabNames.size(); i++) {
            // Only the tab at initPos starts with the selected style. For initPos 1, the second
            // tab gets color_333333 text with its indicator shown, and the first gets color_999999
            // text.
            tabView = createTabView(tabNames.get(i), i == initPos);
            tabViews.add(tabView);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
        }

        // 选中传入的位置
        tabLayout.getTabAt(initPos).select();
        viewPager.setCurrentItem(initPos);
    }

    /**
     * 返回Tab对应的样式View
     *
     * @param content: Tab的标题
     * @param isSelected: Tab是否选中
     *
     * @return tabView: 返回Tab的view
     */
    public View createTabView(String content, boolean isSelected) {
        // Inflated with tabLayout as parent only for layout parameters. The view is attached later
        // through setCustomView.
        View v = LayoutInflater.from(this).inflate(R.layout.layout_tab_custome_view, tabLayout, false);
        DpTextView tabText = (DpTextView) v.findViewById(R.id.tv_tab_customView);
        DpTextView tabIndicator = (DpTextView) v.findViewById(R.id.indicator_tab_customView);
        tabText.setText(content);

        //新建tab时,初始化tab的样式
        if (isSelected) {
            tabText.setTextColor(ColorUtils.getColor(this, R.color.color_333333)) ;
            tabIndicator.setVisibility(View.VISIBLE);
        } else {
            tabText.setTextColor(ColorUtils.getColor(this, R.color.color_999999));
            tabIndicator.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    /**
     * 更新Tab的样式
     *
     * @param position:   索引值
     * @param isSelected: 选中
     */
    private void updateTabStyle(int position, boolean isSelected) {
        // Looks up the view by tab position, so this relies on addTabs having filled tabViews in
        // tab order.
        View view = tabViews.get(position);
        DpTextView tabText = (DpTextView) view.findViewById(R.id.tv_tab_customView);
        DpTextView tabIndicator = (DpTextView) view.findViewById(R.id.indicator_tab_customView);

        // Selected tabs use color_333333 text and a visible indicator. Unselected tabs use
        // color_999999 text and hide the indicator, which keeps its space in the layout.
        if (isSelected) {
            tabText.setTextColor(ColorUtils.getColor(this, R.color.color_333333));
            tabIndicator.setVisibility(View.VISIBLE);
        } else {
            tabText.setTextColor(ColorUtils.getColor(this, R.color.color_999999));
            tabIndicator.setVisibility(View.INVISIBLE);
        }
    }
}
