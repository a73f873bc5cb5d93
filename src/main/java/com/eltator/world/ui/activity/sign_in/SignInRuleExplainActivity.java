/*
 * Shows the sign-in rule explanation from its layout alone; it binds no views, loads no data, sets
 * no listeners, and widgetClick ignores every click.
 */
package com.eltator.world.ui.activity.sign_in;

import android.os.Bundle;
import android.view.View;

import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.eltator.world.R;

public class SignInRuleExplainActivity extends BaseTranBarActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_in_rule_explain;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void widgetClick(View v) {

    }
}
