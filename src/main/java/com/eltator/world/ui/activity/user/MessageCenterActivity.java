/*
 * Shows a message center with five tabs, each backed by a MessageFragment created with its own
 * argument. initData builds the titles and fragments as two parallel lists and gives both to the
 * pager adapter. It then inflates one custom tab view per title. tabViews keeps those views in tab
 * order so the selection listener can restyle them by position. Selecting a tab restyles it and
 * the one it replaces, then moves the pager to the same index.
 */
package com.eltator.world.ui.activity.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.eltator.world.R;
import com.eltator.world.adapter.TabFragmentAdapter;
import com.eltator.world.ui.fragment.MessageFragment;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.MyViewpager;

import java.util.ArrayList;
import java.util.List;

//消息中心
public class MessageCenterActivity extends BaseTranBarActivity implements ToolbarListener {

    private TabLayout tabLayout;
    private MyViewpager viewPager;
    private List<View> tabViews;
    private List<BaseFragment> fragments;
    private NavigationBarLayout navBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_message_center);
        tabLayout = findViewById(R.id.tab_message_center);
        viewPager = findViewById(R.id.vp_message_center);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tabViews = new ArrayList<>();
        // Titles and fragments are matched by index, so adding or reordering a tab means changing
        // both lists in the same way.
        final List<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("通知");
        titles.add("评论");
        titles.add("点赞");
        titles.add("预约提醒");

        fragments = new ArrayList<>();
        fragments.add(MessageFragment.newInstance(""));
        fragments.add(MessageFragment.newInstance("1"));
        fragments.add(MessageFragment.newInstance("2"));
        fragments.add(MessageFragment.newInstance("3"));
        fragments.add(MessageFragment.newInstance("4"));
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments, titles));

        addTabs(titles);
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab.getPosition(), true);
                // Tab taps drive the pager, keeping the shown fragment at the selected tab's
                // index.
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


    private void addTabs(List<String> titles) {
        for (int i = 0; i < titles.size(); i++) {
            // Only the first tab is created with the selected style. tabViews is filled in tab
            // order, so position i from the listener indexes view i.
            View view = createTabView(titles.get(i), i == 0);
            tabViews.add(view);
            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        }
    }

    public View createTabView(String tabContent, boolean isSelected) {
        // Inflated against tabLayout without attaching; both styling methods look up the text and
        // indicator by these ids.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_custome_view, tabLayout, false);
        DpTextView textView = view.findViewById(R.id.tv_tab_customView);
        DpTextView textIndicator = view.findViewById(R.id.indicator_tab_customView);
        textView.setText(tabContent);
        // Selected tabs use the dark color and show the indicator, while others use the light
        // color and hide it with INVISIBLE, which keeps its space so the tab's size does not
        // change.
        if (isSelected) {
            textView.setTextColor(ColorUtils.getColor(this, R.color.color_333333));
            textIndicator.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(ColorUtils.getColor(this, R.color.color_999999));
            textIndicator.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private void updateTabStyle(int position, boolean isSelected) {
        // Uses the view stored by addTabs and applies the same two styles as createTabView, so a
        // style change must be made in both places.
        View selectedView = tabViews.get(position);
        DpTextView textView = selectedView.findViewById(R.id.tv_tab_customView);
        DpTextView textIndicator = selectedView.findViewById(R.id.indicator_tab_customView);
        if (isSelected) {
            textView.setTextColor(ColorUtils.getColor(this, R.color.color_333333));
            textIndicator.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(ColorUtils.getColor(this, R.color.color_999999));
            textIndicator.setVisibility(View.INVISIBLE);
        }
    }
}
