/*
 * Hosts three OrderListFragment pages in a view pager under a tab bar. All three share the type
 * argument and take statuses "0", "1" and "2" in tab order. initData builds the pages and keeps
 * references to the first and third, then initTabs attaches the pager adapter and adds one custom
 * tab view per title. Selecting a tab restyles the tab views and moves the pager to the same
 * index. tryLazyLoad forwards a refresh to the two kept pages; lazyLoad itself does nothing.
 */
package com.eltator.world.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.fragment.BaseLazyFragment;
import com.melrovel.library.util.ColorUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.TabFragmentAdapter;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.MyViewpager;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单（待支付、已取消、已支付）
 */
public class OrderFragment extends BaseLazyFragment {
    private TabLayout tabLayout;
    private MyViewpager viewPager;
    /**
     * Pages in tab order; the index here equals the tab position used by the pager.
     */
    private List<BaseFragment> fragments;
    private String type;
    //待支付与已支付列表，用于刷新
    private OrderListFragment waitPayFragment;
    private OrderListFragment paidFragment;

    /**
     * Custom tab views in tab order, so updateTabState can find the view for a tab position.
     */
    private List<View> tabViews;

    public static OrderFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("keyType", type);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Loading is left to the child lists, whose own lazyLoad calls loadOrders.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_action_order;
    }

    @Override
    protected void initView(View view) {
        tabLayout = view.findViewById(R.id.tab_order_fragment);
        viewPager = view.findViewById(R.id.vp_order_fragment);
    }

    @Override
    protected void initData() {
        tabViews = new ArrayList<>();
        fragments = new ArrayList<>();
        type = getArgString("keyType");
        // The status values line up with the title order in initTabs, so tab i shows the list for
        // status i.
        waitPayFragment = OrderListFragment.newInstance(type, "0");
        fragments.add(waitPayFragment);
        fragments.add(OrderListFragment.newInstance(type, "1"));
        paidFragment = OrderListFragment.newInstance(type, "2");
        fragments.add(paidFragment);
        initTabs();
    }

    @Override
    protected void initListener() {
        // Selecting a tab restyles it and shows the page at the same position; the previously
        // selected tab is restyled back through onTabUnselected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                updateTabState(position, true);
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                updateTabState(position, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void widgetClick(View view) {

    }

    private void initTabs() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.text_wait_for_pay));
        titles.add(getString(R.string.text_already_canceled));
        titles.add(getString(R.string.text_already_payed));
        viewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager(), fragments, null));
        // With three pages, a limit of 2 keeps every page alive, so the kept lists can be
        // refreshed while off-screen.
        viewPager.setOffscreenPageLimit(2);
        addTabs(titles);
    }

    private void addTabs(List<String> titles) {
        for (int i = 0; i < titles.size(); i++) {
            // Only the first tab starts in the selected style, matching the pager's initial page
            // 0.
            View tabView = createTabView(titles.get(i), i == 0);
            tabViews.add(tabView);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
        }
    }

    /**
     * Inflates without attaching to the tab bar; setCustomView attaches the view later. INVISIBLE
     * keeps the unselected indicator's space, so every tab keeps the same layout.
     */
    public View createTabView(String content, boolean isSelect) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tab_custome_view, tabLayout, false);
        DpTextView textView = view.findViewById(R.id.tv_tab_customView);
        DpTextView indicator = view.findViewById(R.id.indicator_tab_customView);
        textView.setText(content);
        if (isSelect) {
            textView.setTextColor(ColorUtils.getColor(context, R.color.color_1a1a1a));
            indicator.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(ColorUtils.getColor(context, R.color.color_717780));
            indicator.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Applies the same styling as createTabView to an existing tab view; position must be a valid
     * index into tabViews.
     */
    private void updateTabState(int position, boolean isSelect) {
        View tabView = tabViews.get(position);
        DpTextView textView = tabView.findViewById(R.id.tv_tab_customView);
        DpTextView indicator = tabView.findViewById(R.id.indicator_tab_customView);
        if (isSelect) {
            textView.setTextColor(ColorUtils.getColor(context, R.color.color_1a1a1a));
            indicator.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(ColorUtils.getColor(context, R.color.color_717780));
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Refreshes only the pending and paid lists; the canceled list is left as is. Requires
     * initData to have run, since both fields are set there.
     */
    public void tryLazyLoad() {
        //刷新待支付与已支付列表
        waitPayFragment.tryLazyLoad();
        paidFragment.tryLazyLoad();
    }

}
