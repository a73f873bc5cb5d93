/*
 * Shows a payment outcome chosen by the keyStatus extra, with success text, icon and colour for
 * "1" and failure styling otherwise. The screen then offers two ways forward: to the main page,
 * passing keyType 1, or to the order list. Either choice closes this screen.
 */
package com.eltator.world.ui.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.ui.activity.user.MyOrderActivity;
import com.eltator.world.ui.view.DpTextView;

public class PayResultActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navigationBar;
    private AppCompatImageView statusIcon;
    private DpTextView statusText, toMainPageText, toOrderPageText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void initView() {
        navigationBar = (NavigationBarLayout) findViewById(R.id.nav_bar_pay_result);
        statusIcon = (AppCompatImageView) findViewById(R.id.img_pay_result);
        statusText = (DpTextView) findViewById(R.id.tv_pay_result_status);
        toMainPageText = (DpTextView) findViewById(R.id.text_to_main_page);
        toOrderPageText = (DpTextView) findViewById(R.id.text_to_order_page);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only an exact "1" counts as success; a missing or null extra falls to the failure
        // branch.
        if (TextUtils.equals("1", getIntentString("keyStatus"))) {
            statusText.setText(getString(R.string.text_pay_successful));
            navigationBar.setNavBarTitle(getString(R.string.text_pay_successful));
            statusIcon.setImageResource(R.mipmap.icon_pay_success);
            statusText.setTextColor(ColorUtils.getColor(this, R.color.color_296fab));
        } else {
            statusText.setText(getString(R.string.text_pay_failed));
            statusText.setTextColor(ColorUtils.getColor(this, R.color.color_8a));
            navigationBar.setNavBarTitle(getString(R.string.text_pay_failed));
            statusIcon.setImageResource(R.mipmap.icon_pay_fail);
        }
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavigationBarClickListener(this);
        toMainPageText.setOnClickListener(this);
        toOrderPageText.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.text_to_main_page: {
                Intent intent = new Intent(this, MainActivity.class);
                // MainActivity receives keyType 1 with this intent.
                intent.putExtra("keyType", 1);
                startActivity(intent);
                // Finishing here means Back from the next screen does not return to this result
                // page.
                finish();
                break;
            }

            case R.id.text_to_order_page: {
                // This screen is closed as the order list opens, so Back from there skips it.
                startActivity(new Intent(this, MyOrderActivity.class));
                finish();
                break;
            }
        }
    }

    @Override
    public void onBackClick(View widget) {
        // Back only closes this screen and opens no other page.
        finish();
    }

    @Override
    public void onEditClick(View widget) {
    }
}
