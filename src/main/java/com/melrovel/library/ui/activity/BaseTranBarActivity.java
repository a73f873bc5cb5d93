/*
 * Base activity that draws content under a transparent status bar. The window is set up before the
 * content layout is inflated, and the rest of the setup is left to the subclass hooks. It also
 * reads typed intent extras and owns one reusable loading dialog, which it releases in onDestroy.
 * It hides the soft keyboard and adds or switches fragments in the support fragment manager.
 * Switching goes through BaseFragment's static switchFragment, so activities and fragments share
 * the same hide, show and add rule.
 */
package com.melrovel.library.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.dialog.LoadingDialog;
import com.melrovel.library.util.ProcessUtils;

/**
 * description: 透明状态栏的Activity基类
 * onCreate sets the layout of getLayoutId(), then runs initView, initData and initListener in
 * that order. Clicks of views given this as their listener arrive at widgetClick.
 */
public abstract class BaseTranBarActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both fields hold this same instance and are set before the first hook runs, so initView and
     * the later hooks can use them.
     */
    protected Context context;
    protected Activity activity;
    /**
     * Created on the first showLoadingDialog call and reused by later calls; set back to null only
     * in onDestroy.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        // Runs before setContentView, so the layout is inflated into a window whose status-bar
        // flags are already set.
        transparentStatusBar();
        setContentView(getLayoutId());
        initView();
        // savedInstanceState is null on a first creation and holds the saved state after
        // recreation.
        initData(savedInstanceState);
        initListener();
    }

    public abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initListener();

    /**
     * Empty by default, so a click is ignored unless a subclass overrides this, typically
     * branching on v.getId().
     */
    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    private void transparentStatusBar() {
        Window window = getWindow();
        // On API 21 and above the bar stays drawn but transparent, and the layout flags let
        // content extend beneath it. Otherwise, when ProcessUtils.isKitKatOrLater() holds, the
        // translucent-status flag is used; failing both, the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set, so it is
            // cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // This flag must be present for the window to paint the status bar background with the
            // colour set next.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (ProcessUtils.isKitKatOrLater()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected String getIntentString(String key) {
        // Returns null when the key is absent.
        return getIntent().getStringExtra(key);
    }

    protected String getIntentString(String key, String defaultValue) {
        // A key stored under a non-String type also reads as null from getStringExtra, so it
        // yields defaultValue as well.
        String value = getIntent().getStringExtra(key);
        return value == null ? defaultValue : value;
    }

    protected int getIntentInt(String key, int defaultValue) {
        return getIntent().getIntExtra(key, defaultValue);
    }

    protected boolean getIntentBoolean(String key, boolean defaultValue) {
        return getIntent().getBooleanExtra(key, defaultValue);
    }

    protected void showLoadingDialog() {
        showLoadingDialog("加载中");
    }

    protected void showLoadingDialog(String message) {
        // No dialog is created or shown for an activity that is already finishing.
        if (isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this).build()
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false);
        }
        // The message is set on every call, so calling again while the dialog is showing only
        // changes its text and does not show it twice.
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        // Only dismisses; the instance is kept for the next showLoadingDialog call.
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    protected void hideSoftInput(IBinder token) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null token, such as from a view not yet attached, leaves the keyboard unchanged.
        if (manager != null && token != null) {
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Adds the fragment into the container and returns it.
     */
    protected BaseFragment addFragment(BaseFragment fragment, int containerId) {
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but such an add can be
        // lost on restore. The commit is also asynchronous, so the returned fragment may not be
        // added yet.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Hides from and shows to, adding to into the container first when it is not added yet.
     * Returns the fragment now shown.
     */
    protected BaseFragment switchFragment(BaseFragment from, BaseFragment to, int containerId) {
        return BaseFragment.switchFragment(getSupportFragmentManager(), from, to, containerId);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and released before super.onDestroy, so its window does not
        // outlive the activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }
}
