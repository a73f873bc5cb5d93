/*
 * Builds an exchange screen from activity_exchange: a navigation bar and five text views. A
 * SpannableStringBuilder is created during initData. Back presses come in through ToolbarListener
 * and close the screen. Taps on the "exchange now" text are routed to widgetClick, which matches
 * them by view id.
 */
package com.eltator.world.ui.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.eltator.world.R;
import com.eltator.world.ui.view.DpTextView;

/**
 * 兑换页
 */
public class ExchangeActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navBar;
    private DpTextView ruleText, nowText, proportionText, hintText, attentionText;
    private SpannableStringBuilder spannableBuilder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange;
    }

    @Override
    protected void initView() {
        // Each cast throws ClassCastException if the layout gives this id to a view of another
        // type.
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_exchange);
        ruleText = (DpTextView) findViewById(R.id.tv_exchange_rule);
        nowText = (DpTextView) findViewById(R.id.tv_exchange_now);
        proportionText = (DpTextView) findViewById(R.id.tv_exchange_proportion);
        hintText = (DpTextView) findViewById(R.id.exchange_hint);
        attentionText = (DpTextView) findViewById(R.id.tv_exchange_attention);
    }

    @Override
    protected void initData(Bundle bundle) {
        spannableBuilder = new SpannableStringBuilder();

    }

    @Override
    protected void initListener() {
        // Registering this activity gives the bar's back button to onBackClick, and registering it
        // on nowText sends its taps to widgetClick.
        navBar.setOnNavigationBarClickListener(this);
        nowText.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // The case for this id does nothing before breaking.
            case R.id.tv_exchange_now:
                break;
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }
}
