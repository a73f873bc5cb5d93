/*
 * Shows activities under three tabs: all, online and offline. Each tab is backed by its own
 * HotActionFragment, created with the index 0, 1 or 2. initData builds the custom tab views and
 * puts the "all" fragment into hot_action_frame. The tab listener then restyles tabs and swaps
 * fragments through switchFragment, always passing the fragment currently shown.
 */
package com.eltator.world.ui.activity.action;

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
import com.eltator.world.ui.fragment.HotActionFragment;
import com.eltator.world.ui.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

public class HotActionActivity extends BaseTranBarActivity implements ToolbarListener {

    private TabLayout tabLayout;
    /**
     * The fragment now in the frame. switchFragment receives it as the one to leave and returns
     * the new one, so every switch must store the returned value here.
     */
    private BaseFragment currentFragment;
    /**
     * Indices match TabLayout positions because addTabs appends each view in the same loop that
     * adds its tab; updateTabStyle relies on this to find a tab's view by position.
     */
    private List<View> tabViews;
    private HotActionFragment allFragment, onlineFragment, offlineFragment;
    private NavigationBarLayout navBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hot_action;
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.tab_hot_action);
        navBar = findViewById(R.id.nav_bar_hot_action);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tabViews = new ArrayList<>();
        List<String> tabs = new ArrayList<>();
        tabs.add("全部活动");
        tabs.add("线上活动");
        tabs.add("线下活动");

        // The three fragments are created once here and reused on every tab switch instead of
        // being rebuilt.
        allFragment = HotActionFragment.newInstance(0);
        onlineFragment = HotActionFragment.newInstance(1);
        offlineFragment = HotActionFragment.newInstance(2);

        // Tabs are added before the first fragment. addTabs styles index 0 as selected, which
        // matches the "all" fragment placed in the frame on the next line.
        addTabs(tabs);
        currentFragment = addFragment(allFragment, R.id.hot_action_frame);
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The style is updated first, then the position picks the fragment: 0 for all, 1
                // for online, 2 for offline. Any other position leaves the current fragment in
                // place.
                updateTabStyle(tab.getPosition(), true);
                if(tab.getPosition() == 0){
                    currentFragment = switchFragment(currentFragment, allFragment, R.id.hot_action_frame);
                }else if(tab.getPosition() == 1){
                    currentFragment = switchFragment(currentFragment, onlineFragment, R.id.hot_action_frame);
                }else if(tab.getPosition() == 2){
                    currentFragment = switchFragment(currentFragment, offlineFragment, R.id.hot_action_frame);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The tab being left returns to grey text with its indicator hidden, so only one
                // tab looks selected at a time.
                updateTabStyle(tab.getPosition(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void widgetClick(View view) {

    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    private void addTabs(List<String> tabs){
        for(int i = 0; i < tabs.size(); i++){
            View view = createTabView(tabs.get(i), i == 0);
            tabViews.add(view);
            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        }
    }

    public View createTabView(String tabName, boolean isSelected) {
        // Inflated against tabLayout so layout params resolve, but not attached; the TabLayout
        // attaches the view itself through setCustomView.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_custome_view, tabLayout, false);
        DpTextView tvName = view.findViewById(R.id.tv_tab_customView);
        DpTextView tvIndicator = view.findViewById(R.id.indicator_tab_customView);

        tvName.setText(tabName);

        // A selected tab gets dark text and a visible indicator. Otherwise the text is lighter and
        // the indicator INVISIBLE rather than GONE, so it keeps its space and tab heights do not
        // jump when the selection changes.
        if (isSelected) {
            tvName.setTextColor(ColorUtils.getColor(this, R.color.color_333333));
            tvIndicator.setVisibility(View.VISIBLE);
        } else {
            tvName.setTextColor(ColorUtils.getColor(this, R.color.color_999999));
            tvIndicator.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Applies the same two styles as createTabView to an existing view. The position must be a
     * valid index into tabViews.
     */
    private void updateTabStyle(int position, boolean isSelected) {
        View view = tabViews.get(position);
        DpTextView tvName = view.findViewById(R.id.tv_tab_customView);
        DpTextView tvIndicator = view.findViewById(R.id.indicator_tab_customView);

        if (isSelected) {
            tvName.setTextColor(ColorUtils.getColor(this, R.color.color_333333));
            tvIndicator.setVisibility(View.VISIBLE);
        } else {
            tvName.setTextColor(ColorUtils.getColor(this, R.color.color_999999));
            tvIndicator.setVisibility(View.INVISIBLE);
        }
    }
}
