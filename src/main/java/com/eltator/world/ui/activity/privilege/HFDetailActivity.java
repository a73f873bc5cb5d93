/*
 * Lays out a privilege detail screen from activity_hfdetail: action and end date texts, a
 * rush-to-buy text, content text, a coupon list, an exclusive-offer grid and a more-benefits text.
 * initView gives the coupon recycler a vertical linear layout and the exclusive recycler a
 * two-column grid; no adapter is attached, and initData is empty. initListener registers this
 * activity for the navigation bar and both clickable texts, and back navigation finishes the
 * activity.
 */
package com.eltator.world.ui.activity.privilege;

import android.os.Bundle;
import android.view.View;

import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.eltator.world.R;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;

public class HFDetailActivity extends BaseTranBarActivity implements ToolbarListener {

    // 布局列表
    private NavigationBarLayout navBar;
    private DpTextView actionDateText;
    private DpTextView endDateText;
    private DpTextView rushToBuyText;
    private DpTextView contentText;
    private BaseRecyclerView couponsRecyclerView;
    private BaseRecyclerView exclusiveRecyclerView;
    private DpTextView moreBenefitsText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hfdetail;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_hf_privilege_detail);
        actionDateText = findViewById(R.id.tv_action_date);
        endDateText = findViewById(R.id.tv_end_date_hf_detail);
        rushToBuyText = findViewById(R.id.tv_rush_to_buy);
        contentText = findViewById(R.id.tv_content_hf_detail);
        couponsRecyclerView = findViewById(R.id.rv_membership_coupons);
        // A RecyclerView lays out nothing without a layout manager, so each list gets one here
        // before any adapter could be set.
        couponsRecyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
        exclusiveRecyclerView = findViewById(R.id.rv_membership_exclusive);
        // Two spans, so exclusive items sit two per row, unlike the single-column coupon list.
        exclusiveRecyclerView.setLayoutManager(LayoutManagerFactory.createGridLayoutManager(this, 2));
        moreBenefitsText = findViewById(R.id.tv_more_benefits);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        rushToBuyText.setOnClickListener(this);
        // Both texts report taps to this activity, which widgetClick sorts by view id.
        moreBenefitsText.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
        }
    }
    @Override
    public void onBackClick(View v) {
        // Finishing closes the screen without setting a result.
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }


}
