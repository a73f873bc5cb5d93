/*
 * Pages between a MyCommentFragment and a MyThumbFragment under a TabLayout whose tabs use
 * inflated custom views. initData builds the title and fragment lists in the same order, sets the
 * pager adapter, then adds one tab per title, so tab i drives page i. tabViews holds each tab's
 * view at its tab position, which lets updateTabStyle restyle it when the selection listener
 * fires.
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
import com.eltator.world.ui.fragment.MyCommentFragment;
import com.eltator.world.ui.fragment.MyThumbFragment;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.MyViewpager;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends BaseTranBarActivity implements ToolbarListener {
    private NavigationBarLayout navBar;
    private TabLayout tabLayout;
    private MyViewpager viewPager;
    /**
     * Custom tab views indexed by tab position. addTabs fills it and updateTabStyle reads it.
     */
    private List<View> tabViews;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_dynamic;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_my_dynamic);
        tabLayout = (TabLayout) findViewById(R.id.tab_my_dynamic);
        viewPager = (MyViewpager) findViewById(R.id.vp_my_dynamic);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tabViews = new ArrayList<>();
        // Titles and fragments are added in matching order: index 0 pairs the first title with
        // MyCommentFragment, and index 1 pairs the second with MyThumbFragment.
        List<String> titles = new ArrayList<>();
        titles.add("评论");
        titles.add("点赞");
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(new MyCommentFragment());
        fragmentList.add(new MyThumbFragment());
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, titles));
        // tabViews must already exist here, because addTabs appends each new tab view to it.
        addTabs(titles);
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        // Each selection restyles the new tab and moves the pager to the same index. The
        // previously selected tab is restyled through onTabUnselected, and reselecting a tab does
        // nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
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

    private void addTabs(List<String> titles) {
        for (int i = 0; i < titles.size(); i++) {
            // Only the tab at index 0 is built in the selected style, so the first tab looks
            // chosen from the start.
            View tabView = createTabView(titles.get(i), i == 0);
            tabViews.add(tabView);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
        }
    }

    public View createTabView(String title, boolean isSelected) {
        // tabLayout supplies layout parameters but the view is not attached here; setCustomView
        // places it in the tab.
        View v = LayoutInflater.from(this).inflate(R.layout.layout_tab_custome_view, tabLayout, false);
        DpTextView tvTitle = (DpTextView) v.findViewById(R.id.tv_tab_customView);
        DpTextView indicator = (DpTextView) v.findViewById(R.id.indicator_tab_customView);
        tvTitle.setText(title);
        // 更新选中状态
        if (isSelected) {
            tvTitle.setTextColor(ColorUtils.getColor(this, R.color.color_333333));
            indicator.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setTextColor(ColorUtils.getColor(this, R.color.color_999999));
            indicator.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    /**
     * Uses the same colors and indicator visibility as createTabView. If one changes without the
     * other, a tab looks different after its first selection change. position must be an index
     * already present in tabViews.
     */
    private void updateTabStyle(int position, boolean isSelected) {
        View view = tabViews.get(position);
        DpTextView tvTitle = (DpTextView) view.findViewById(R.id.tv_tab_customView);
        DpTextView indicator = (DpTextView) view.findViewById(R.id.indicator_tab_customView);
        // 更新选中状态
        if (isSelected) {
            tvTitle.setTextColor(ColorUtils.getColor(this, R.color.color_333333));
            indicator.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setTextColor(ColorUtils.getColor(this, R.color.color_999999));
            indicator.setVisibility(View.INVISIBLE);
        }
    }
}
