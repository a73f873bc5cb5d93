/*
 * Shows a car-owner membership screen built from activity_car_owner: current and old month, annual
 * and annual SVIP fee texts, the owner's nickname, avatar and membership status, an agreement
 * checkbox and an open button. initView looks up every view and keeps it in a field. initData
 * writes nothing to these views, so what appears comes from the layout. initListener makes this
 * activity the listener for the navigation bar and the open button; back navigation finishes the
 * activity, and widgetClick dispatches taps by view id.
 */
package com.eltator.world.ui.activity.privilege;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.eltator.world.R;
import com.eltator.world.ui.view.DpTextView;

public class CarOwnerActivity extends BaseTranBarActivity implements ToolbarListener {

    // 布局列表

    protected NavigationBarLayout navBar;
    /**
     * Current-price texts. The three old-fee fields below are their counterparts in the same
     * month, annual and annual SVIP order.
     */
    private DpTextView monthFeeText;
    private DpTextView annualFeeText;
    private DpTextView annualSVipFeeText;
    private DpTextView monthOldFeeText;
    private DpTextView annualOldFeeText;
    private DpTextView annualSVipOldFeeText;
    private DpTextView nicknameText;
    private DpTextView memberStatusText;
    private CircleImageView avatarImage;
    private AppCompatCheckBox agreementCheckBox;
    private DpTextView openButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_car_owner;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_car_owner);
        monthFeeText = findViewById(R.id.month_fee);
        annualFeeText = findViewById(R.id.annual_fee);
        annualSVipFeeText = findViewById(R.id.annual_s_vip_fee);
        monthOldFeeText = findViewById(R.id.month_old_fee);
        annualOldFeeText = findViewById(R.id.annual_old_fee);
        annualSVipOldFeeText = findViewById(R.id.annual_s_vip_old_fee);
        nicknameText = findViewById(R.id.nickname_owner);
        memberStatusText = findViewById(R.id.member_open_status);
        avatarImage = findViewById(R.id.owner_avatar);
        agreementCheckBox = findViewById(R.id.check_box);
        openButton = findViewById(R.id.car_owner_open);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        openButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View view) {
        // Dispatches on the id of the tapped view; the open button is the only view registered
        // here with this activity as its click listener.
        switch (view.getId()) {
            case R.id.car_owner_open:
                break;
        }
    }

    @Override
    public void onBackClick(View v) {
        // Finishing closes this screen without setting a result.
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }


}
