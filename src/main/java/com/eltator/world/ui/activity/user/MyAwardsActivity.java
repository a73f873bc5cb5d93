/*
 * Shows two award lists in one container and swaps between them through two text tabs. initData
 * builds both MyAwardsFragment instances, with arguments "2" and "1", and adds the "1" one first.
 * Tapping a label restyles the tabs through updateTabState and hands the container to the chosen
 * fragment via switchFragment. currentFragment carries the fragment on screen from one switch to
 * the next, so it must be set before any tab click.
 */
package com.eltator.world.ui.activity.user;

import android.os.Bundle;
import android.view.View;

import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.eltator.world.R;
import com.eltator.world.ui.fragment.MyAwardsFragment;
import com.eltator.world.ui.view.DpTextView;

/**
 * 我的奖券
 */
public class MyAwardsActivity extends BaseTranBarActivity implements ToolbarListener {
    private NavigationBarLayout navBar;
    private DpTextView unclaimedText;
    private DpTextView unclaimedIndicator;

    private DpTextView receivedText;
    private DpTextView receivedIndicator;

    private BaseFragment currentFragment;
    private MyAwardsFragment unclaimedFragment;
    private MyAwardsFragment receivedFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_awards;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_my_awards);
        unclaimedText = (DpTextView) findViewById(R.id.tv_unclaimed);
        // The unclaimed label starts selected, which matches the fragment that initData adds
        // first.
        unclaimedText.setSelected(true);
        unclaimedIndicator = (DpTextView) findViewById(R.id.indicator_unclaimed);

        receivedText = (DpTextView) findViewById(R.id.tv_received);
        receivedIndicator = (DpTextView) findViewById(R.id.indicator_received);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both fragments are built up front and kept in fields, so every switch reuses the same
        // two instances.
        receivedFragment = MyAwardsFragment.newInstance("2");
        unclaimedFragment = MyAwardsFragment.newInstance("1");
        // The fragment returned by addFragment becomes currentFragment, which is the starting
        // point for the first switchFragment call.
        currentFragment = addFragment(unclaimedFragment, R.id.container_my_awards);
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        unclaimedText.setOnClickListener(this);
        receivedText.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // Tab state changes before the fragment swap. Each case stores switchFragment's result so
        // the next tap switches away from the fragment now shown. Any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_unclaimed:
                updateTabState(1);
                currentFragment = switchFragment(currentFragment, unclaimedFragment, R.id.container_my_awards);
                break;
            case R.id.tv_received:
                updateTabState(2);
                currentFragment = switchFragment(currentFragment, receivedFragment, R.id.container_my_awards);
                break;
        }
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    /**
     * A type of 1 selects the unclaimed tab, and any other value, such as 2, selects the received
     * tab. Each branch sets both tabs, so only one label is selected and only one indicator is
     * visible.
     */
    private void updateTabState(int type) {
        if (type == 1) {
            unclaimedText.setSelected(true);
            unclaimedIndicator.setVisibility(View.VISIBLE);

            receivedText.setSelected(false);
            receivedIndicator.setVisibility(View.GONE);
        } else {
            receivedText.setSelected(true);
            receivedIndicator.setVisibility(View.VISIBLE);
            unclaimedText.setSelected(false);
            unclaimedIndicator.setVisibility(View.GONE);
        }
    }
}
