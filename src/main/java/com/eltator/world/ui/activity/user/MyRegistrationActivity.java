/*
 * Pages between two MyRegistrationFragment lists, created with arguments "1" and "2", under a
 * TabLayout of custom tab views. initData fills fragments, then setupPages sets the pager adapter
 * and adds one tab per title in the same order, so tab i shows fragment i. tabViews keeps each
 * custom view at its tab position. The selection listener from initListener restyles tabs through
 * updateTabStyle and moves the pager.
 */
package com.eltator.world.ui.activity.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.ColorUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.TabFragmentAdapter;
import com.eltator.world.ui.fragment.MyRegistrationFragment;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.MyViewpager;

import java.util.ArrayList;
import java.util.List;

public class MyRegistrationActivity extends BaseTranBarActivity implements ToolbarListener {
    private TabLayout tabLayout;
    private MyViewpager viewPager;
    /**
     * Pager pages in tab order. initData fills it before setupPages reads it.
     */
    private List<BaseFragment> fragments;
    /**
     * Custom tab views stored at their tab positions, appended by addTabs.
     */
    private List<View> tabViews;
    private NavigationBarLayout navBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_registration;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_my_registration);
        tabLayout = (TabLayout) findViewById(R.id.tab_my_registration);
        viewPager = (MyViewpager) findViewById(R.id.vp_my_registration);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fragments = new ArrayList<>();
        tabViews = new ArrayList<>();
        // Position 0 gets the "1" fragment under text_in_activity, and position 1 gets the "2"
        // fragment under text_activity_end.
        fragments.add(MyRegistrationFragment.newInstance("1"));
        fragments.add(MyRegistrationFragment.newInstance("2"));
        setupPages();
    }

    private void setupPages() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.text_in_activity));
        titles.add(getString(R.string.text_activity_end));
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments, null));
        addTabs(titles);
    }

    private void addTabs(List<String> titles) {
        for (int i = 0; i < titles.size(); i++) {
            // Only index 0 is built in the selected style, so the first tab looks chosen from the
            // start.
            View tabView = createTabView(titles.get(i), i == 0);
            tabViews.add(tabView);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
        }
    }

    public View createTabView(String title, boolean isSelected) {
        // The parent gives layout parameters only; setCustomView attaches the view.
        View v = LayoutInflater.from(this).inflate(R.layout.layout_tab_custome_view, tabLayout, false);
        DpTextView tvTitle = (DpTextView) v.findViewById(R.id.tv_tab_customView);
        DpTextView indicator = (DpTextView) v.findViewById(R.id.indicator_tab_customView);
        tvTitle.setText(title);
        // 更新选中状态
        if (isSelected) {
            tvTitle.setTextColor(ColorUtils.getColor(this, R.color.color_1a1a1a));
            indicator.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setTextColor(ColorUtils.getColor(this, R.color.color_717780));
            indicator.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    /**
     * 更新指定位置TabItem的样式
     * 设置指定位置TabItem的指示器(下划线)的可见性
     *
     * @param position   指定位置
     * @param isSelected 是否选中
     */
    private void updateTabStyle(int position, boolean isSelected) {
        // 获取到对应的TabItem
        View view = tabViews.get(position);
        // Same colors and indicator visibility as createTabView. Change both together, or a tab
        // looks different after its first selection change.
        DpTextView tvTitle = (DpTextView) view.findViewById(R.id.tv_tab_customView);
        DpTextView indicator = (DpTextView) view.findViewById(R.id.indicator_tab_customView);
        // 更新选中状态
        if (isSelected) {
            tvTitle.setTextColor(ColorUtils.getColor(this, R.color.color_1a1a1a));
            indicator.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setTextColor(ColorUtils.getColor(this, R.color.color_717780));
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        // Selecting a tab restyles it and moves the pager to its index. The old tab is restyled
        // through onTabUnselected, and reselection does nothing. tabViews must already hold every
        // tab, which initData ensures.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }
}
