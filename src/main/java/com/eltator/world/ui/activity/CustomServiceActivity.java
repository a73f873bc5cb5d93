/*
 * Shows a customer-service screen made of a navigation bar and a QR-code image from
 * activity_custom_service. The base activity calls getLayoutId, initView, initData and
 * initListener. initListener uses the fields that initView assigns, so it depends on initView
 * running first. Back presses from the navigation bar come in through ToolbarListener and close
 * the screen.
 */
package com.eltator.world.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.eltator.world.R;

public class CustomServiceActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navBar;
    private RatioRoundImageView qrCodeImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_service;
    }

    @Override
    protected void initView() {
        // Each cast throws ClassCastException if the layout gives this id to a view of another
        // type.
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_contact_customer_service);
        qrCodeImage = (RatioRoundImageView) findViewById(R.id.img_qrCode_customer_service);
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected void initListener() {
        // Registering this activity here is what routes the bar's back button to onBackClick.
        navBar.setOnNavigationBarClickListener(this);

        qrCodeImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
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
    public void onEditClick(View view) {

    }
}
