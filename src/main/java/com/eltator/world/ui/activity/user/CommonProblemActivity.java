/*
 * Shows a common-questions screen with four question rows and a contact-service link. Clicks go
 * through widgetClick, which opens CustomServiceActivity for the contact link, and the nav bar
 * back button finishes the screen.
 */
package com.eltator.world.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.eltator.world.R;
import com.eltator.world.ui.activity.CustomServiceActivity;
import com.eltator.world.ui.view.DpTextView;

/**
 * 常见问题
 */
public class CommonProblemActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navBar;
    private TextTextArrowLayout pointItem;
    private TextTextArrowLayout joinActivityItem;
    private TextTextArrowLayout refundItem;
    private TextTextArrowLayout getTicketItem;
    private DpTextView contactServiceText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_problem;
    }

    @Override
    protected void initView() {

        this.navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_common_problem);
        this.contactServiceText = (DpTextView) findViewById(R.id.tv_contact_customer_service);
        this.pointItem = (TextTextArrowLayout) findViewById(R.id.tta_point);
        this.joinActivityItem = (TextTextArrowLayout) findViewById(R.id.tta_join_activity);
        this.refundItem = (TextTextArrowLayout) findViewById(R.id.tta_refund);
        this.getTicketItem = (TextTextArrowLayout) findViewById(R.id.tta_get_ticket);
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initListener() {

        // All five views send their clicks to widgetClick through this activity, since it is
        // passed as the listener.
        this.pointItem.setOnClickListener(this);
        this.joinActivityItem.setOnClickListener(this);
        this.refundItem.setOnClickListener(this);
        this.getTicketItem.setOnClickListener(this);
        this.contactServiceText.setOnClickListener(this);
        this.navBar.setOnNavigationBarClickListener(this);
    }

    @Override
    public void widgetClick(View v) {

        // Only the contact-service view id has a case. Any other id leaves the switch without
        // action.
        switch (v.getId()) {
            case R.id.tv_contact_customer_service:
                Intent intent = new Intent(this, CustomServiceActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackClick(View v) {
        // Back on the nav bar only closes this screen.
        finish();
    }

    @Override
    public void onEditClick(View v) {
    }
}
