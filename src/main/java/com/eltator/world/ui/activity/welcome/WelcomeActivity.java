/*
 * Splash screen that waits 1.5 seconds, then either shows the rule explanation dialog on first
 * launch or moves on to GuideActivity. initData posts a delayed message whose handling calls
 * goNextPage, and the "first_open" preference picks the branch. The dialog reports back through
 * RuleDialogListener: agreeing records the preferences, starts crash reporting and push, and
 * continues to GuideActivity. onDestroy removes the pending message so a closed screen does not
 * navigate.
 */
package com.eltator.world.ui.activity.welcome;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.eltator.world.App;
import com.eltator.world.R;
import com.eltator.world.ui.activity.homepage.GuideActivity;
import com.eltator.world.ui.view.dialog.RuleExplainDialog;
import com.eltator.world.utils.PrefsManager;
import com.tencent.bugly.crashreport.CrashReport;

public class WelcomeActivity extends BaseTranBarActivity implements RuleExplainDialog.RuleDialogListener {

    /**
     * No Looper is given, so the handler binds to the thread that constructs the activity, which
     * is the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    goNextPage();
                    break;
            }
        }
    };
    private RuleExplainDialog ruleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Android P the window may extend into the display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// 全面屏适配
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setTransparentStatusBar();
    }

    public void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Content is laid out behind the transparent status and navigation bars.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Message 1 triggers goNextPage after 1500 ms; onDestroy removes it if the screen closes
        // first.
        handler.sendEmptyMessageDelayed(1, 1500L);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void widgetClick(View v) {

    }

    private void goNextPage() {
        // "first_open" defaults to true, so a fresh install sees the rule dialog.
        if (PrefsManager.getInstance().getBoolean("first_open", true)) {
            // The dialog and its listener are created once and reused if goNextPage runs again.
            if (ruleDialog == null) {
                ruleDialog = new RuleExplainDialog();
                ruleDialog.setOnRuleDialogListener(this);
            }
            // commitAllowingStateLoss lets the delayed message add the dialog even after the
            // activity state has been saved.
            getSupportFragmentManager().beginTransaction().add(ruleDialog, "rule_explain").commitAllowingStateLoss();
        } else {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRuleDialogResult(int action) {
        // Action 1 changes the dialog's content in place; action 2 marks the first launch done and
        // continues without setting "rule_agreed".
        if (action == 1) {
            ruleDialog.switchContent();
        } else if (action == 2) {
            PrefsManager.getInstance().putBoolean("first_open", false);
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        }
    }

    @Override
    public void onRuleAgreed() {
        // Both flags are saved before the SDKs start, so later launches skip the dialog; crash
        // reporting and push are started here, after agreement.
        PrefsManager.getInstance().putBoolean("rule_agreed", true);
        PrefsManager.getInstance().putBoolean("first_open", false);
        /*
         * 初始化bugly
         * */
        CrashReport.initCrashReport(App.getInstance(), "YOUR_BUGLY_APP_ID", false);

        /*
         * 初始化极光推送
         * */
        JPushInterface.setDebugMode(false);
        JPushInterface.init(App.getInstance());

        startActivity(new Intent(this, GuideActivity.class));
        finish();
    }
}
