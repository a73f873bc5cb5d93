/*
 * Lists about-page entries that each open WebActivity with a numeric keyType, and runs a version
 * check on request. checkUpdate asks UserApi for the latest Android version and stores the
 * server's force-update flag in forceUpdate. It then either toasts that the app is current or
 * shows a confirmation dialog. The dialog's cancel button is hidden when forceUpdate is true, and
 * the sure callback opens an app market through AppUtils.
 */
package com.eltator.world.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrovel.library.dialog.DialogConfig;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.eltator.world.R;
import com.eltator.world.api.UserApi;
import com.eltator.world.entity.tab.CheckVersionJson;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.utils.AppUtils;
import com.eltator.world.utils.ToastUtils;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseTranBarActivity implements ToolbarListener, OnSureCancelListener {

    private NavigationBarLayout navBar;
    private TextTextArrowLayout instructionItem;
    private TextTextArrowLayout privacyItem;
    private TextTextArrowLayout serviceClauseItem;
    private TextTextArrowLayout disclaimersItem;
    private TextTextArrowLayout checkUpdateItem;

    /**
     * Set from each successful check response. It is read when the update dialog is built, to
     * decide whether the dialog offers a cancel button.
     */
    private boolean forceUpdate = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {

        this.navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_about_us);
        this.instructionItem = (TextTextArrowLayout) findViewById(R.id.tta_instruction);
        this.privacyItem = (TextTextArrowLayout) findViewById(R.id.tta_privacy);
        this.serviceClauseItem = (TextTextArrowLayout) findViewById(R.id.tta_service_clause);
        this.disclaimersItem = (TextTextArrowLayout) findViewById(R.id.tta_disclaimers);
        this.checkUpdateItem = (TextTextArrowLayout) findViewById(R.id.tta_check_update);
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initListener() {
        this.instructionItem.setOnClickListener(this);
        this.privacyItem.setOnClickListener(this);
        this.serviceClauseItem.setOnClickListener(this);
        this.disclaimersItem.setOnClickListener(this);
        this.checkUpdateItem.setOnClickListener(this);
        this.navBar.setOnNavigationBarClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tta_check_update:
                checkUpdate();
                break;
            // Each document item opens WebActivity with its own keyType: instruction 1,
            // disclaimers 2, privacy 3, service clause 4.
            case R.id.tta_disclaimers:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("keyType", 2);
                startActivity(intent);
                break;
            case R.id.tta_instruction:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("keyType", 1);
                startActivity(intent);
                break;
            case R.id.tta_privacy:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("keyType", 3);
                startActivity(intent);
                break;
            case R.id.tta_service_clause:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("keyType", 4);
                startActivity(intent);
                break;
        }
    }

    private void checkUpdate() {

        UserApi.getInstance().checkVersion(new TwoValueListener<CheckVersionJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(CheckVersionJson checkVersionJson) {

                String localVersionName = AppUtils.getVersionName();
                // Android version name reported by the server, compared below with the installed
                // version name.
                String currentVersionName = checkVersionJson.getData().getAndroidVersion();

                // Only the exact string "true" forces the update. The flag is stored before the
                // comparison, so the dialog built next uses this response.
                forceUpdate = TextUtils.equals("true", checkVersionJson.getData().getAndroidForceUpdate());

                // The dialog appears only when the server version is greater than the local one.
                // An equal server version counts as already current.
                if (!AppUtils.isVersionGreater(currentVersionName, localVersionName)) {
                    ToastUtils.showToast("当前已是最新版本");
                } else {
                    showUpdateDialog();
                }
            }

            @Override
            public void onSecondValue(Pair<Integer, String> result) {
                // A failed request shows a fixed message instead of the server's text and leaves
                // forceUpdate unchanged.
                ToastUtils.showToast("检查更新失败，请稍后重试");
            }

            @Override
            public void onReset() {

            }
        });
    }

    private void showUpdateDialog() {
        // On a forced update no cancel button is shown, so confirm is the only button the dialog
        // offers. The fragment is shown under the tag "version_update_dialog".
        Material2Dialog.newInstance(new DialogConfig()
                .setContent("检测到新版本，是否更新?")
                .setContentSize(18)
                .setShowCancel(!forceUpdate)
                .setShowTitle(false)
                .setCancelText("取消")
                .setSureText("确认")
                .setSureBtnColor("#E97B18"))
                .show(getSupportFragmentManager(), "version_update_dialog");
    }

    //更新弹窗回调，跳转应用市场
    @Override
    public void onSure(int type, String params) {
        // type and params are not checked, so every call to this callback opens a market.
        AppUtils.openAvailableMarket(this);
    }

    /**
     * Cancel takes no further action here.
     */
    @Override
    public void onCancel(int type) {

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }
}
