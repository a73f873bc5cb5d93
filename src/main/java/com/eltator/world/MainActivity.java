/*
 * Main screen hosting four tab fragments in one container. Tabs 1 to 3 open the register page when
 * no user token is stored, and the chosen position is saved in preferences. A new intent can
 * select a tab and arm a 15-second countdown strip that runs only while the social tab is shown.
 * Leaving that tab or pausing the activity pauses the countdown, and returning resumes it. When
 * the countdown ends, the task is reported through UserApi. Start-up also checks the app version
 * and notification permission, and each dialog's type chooses the branch taken in onSure.
 */
package com.eltator.world;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.dialog.DialogConfig;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.util.DecimalUtils;
import com.eltator.world.api.UserApi;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.CheckVersionJson;
import com.eltator.world.entity.tab.event.CommonEvent;
import com.eltator.world.entity.tab.event.JoinRingEvent;
import com.eltator.world.entity.tab.tab.TabbarEntity;
import com.eltator.world.ui.TabBarLayout;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.ui.fragment.HomePageFragment;
import com.eltator.world.ui.fragment.PrivilegeFragment;
import com.eltator.world.ui.fragment.SocialCircleFragment;
import com.eltator.world.ui.fragment.UserPageFragment;
import com.eltator.world.utils.AppUtils;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import in.xiandan.countdowntimer.CountDownTimerSupport;
import in.xiandan.countdowntimer.OnCountDownTimerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseTranBarActivity implements OnSureCancelListener, TabBarLayout.OnTabClickListener {

    /**
     * Fragments are created lazily the first time their tab is shown and kept for the activity's
     * lifetime; currentFragment is the one passed to switchFragment as the fragment being left.
     */
    private HomePageFragment homePageFragment;
    private SocialCircleFragment socialCircleFragment;
    private PrivilegeFragment privilegeFragment;
    private UserPageFragment userPageFragment;
    private BaseFragment currentFragment;

    private TabBarLayout tabBar;

    /**
     * Only set from the "needRefresh" extra in onNewIntent.
     */
    private boolean needRefresh = false;

    //双击返回键退出
    private long lastBackPressTime = 0;

    /**
     * Filled from the version response before showUpdateDialog reads it; when true the update
     * dialog has no cancel button.
     */
    private boolean forceUpdate = false;

    /**
     * True when the countdown strip applies; set from "keyNeedShow" on each new intent and cleared
     * after finishTask succeeds.
     */
    private boolean needShow = false;

    private LinearLayout countDownLayout;

    private ProgressBar progressBar;

    private CountDownTimerSupport countDownTimer;

    /**
     * Set whenever pause() is called on the countdown, and cleared when resume() is called or the task
     * finishes.
     */
    private boolean timerPaused = false; // 记录是否暂停倒计时

    /**
     * Taken from the "keyId" extra, with an empty string when absent, and sent with finishTask.
     */
    private String userId;

    private MessageReceiver messageReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        tabBar = (TabBarLayout) findViewById(R.id.nav_bar_main);
        countDownLayout = (LinearLayout) findViewById(R.id.count_down_linear);
        progressBar = (ProgressBar) findViewById(R.id.progress_web_page);
        registerMessageReceiver();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // When recreated from saved state, the launch intent is replaced by an empty one, so later
        // getIntent reads find no extras.
        if (savedInstanceState != null){
            final Intent intent = new Intent();
            setIntent(intent);
        }
        activity = this;
        // 15000 ms total with a tick every 1000 ms; the 15 used in onTick must match this total.
        countDownTimer = new CountDownTimerSupport(15 * 1000, 1000);
        initTabs();
        initDefaultTab();
        // Dialog type 1 matches the onSure branch that opens notification settings.
        if (!checkNotificationEnabled(this)) {
            MaterialDialog.newInstance(new DialogConfig()
                            .setTitle("提示")
                            .setContent("为了更好的给您提供服务，请开启通知权限")
                            .setShowCancel(true)
                            .setType(1)
                            .setContentCenter(true))
                    .show(getSupportFragmentManager(), "picker_address_dialog");
        }
    }

    /**
     * Registered on the local broadcast manager, so only broadcasts sent inside this app with this
     * action arrive; unregistered in onDestroy.
     */
    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
    }

    /**
     * Builds "message : <message>" plus "extras : <extras>" on a second line when extras is
     * non-empty, then logs and toasts it; a message "hi" with no extras shows "message : hi".
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String message = intent.getStringExtra("message");
                String extras = intent.getStringExtra("extras");
                SpannableStringBuilder showMsg = new SpannableStringBuilder();
                showMsg.append("message").append(" : ").append(message).append("\n");
                if (!TextUtils.isEmpty(extras)) {
                    showMsg.append("extras").append(" : ").append(extras).append("\n");
                }
                LogUtil.debug("jiguang---", showMsg.toString());
                ToastUtils.showLongToast(showMsg.toString());
            }
        }
    }

    @Override
    protected void initListener() {
        tabBar.setOnTabBarClickListener(this);
        // Needed for onEventMainThread to be called; balanced by unregister in onDestroy.
        EventBus.getDefault().register(this);
        countDownTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Counts elapsed whole seconds using integer division; 10000 ms left gives 15 - 10
                // = 5, and 14999 ms left gives 15 - 14 = 1.
                int count = (int) (15 - millisUntilFinished / 1000);
                LogUtil.debug("progress--count", count + "");
                // The elapsed count is divided by 15 to two decimal places and then multiplied by
                // 100, giving the percent string parsed for the bar.
                String progressFraction = DecimalUtils.divideScaled(count + "", "15", 2);
                String percent = DecimalUtils.multiplyInteger("100", progressFraction);
                LogUtil.debug("progress--percent", percent);
                // The animated overload is used only above API 24; API 24 and below set the value
                // directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    progressBar.setProgress(Integer.parseInt(percent), true);
                } else {
                    progressBar.setProgress(Integer.parseInt(percent));
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {
                // timerPaused is not touched here; it is cleared only when finishTask succeeds.
                countDownLayout.setVisibility(View.GONE);
                countDownTimer.stop();
                finishTask();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JoinRingEvent joinRingEvent) {
        if (homePageFragment != null) {
            homePageFragment.loadData();
        }
        if (socialCircleFragment != null) {
            socialCircleFragment.onJoinRingEvent(joinRingEvent);
        }
    }

    /**
     * On success, clearing needShow and timerPaused stops later tab switches from showing or
     * restarting the strip, and CommonEvent(3) is broadcast to other subscribers. On failure only
     * the server message is shown; needShow stays true, so returning to the social tab calls
     * start() again.
     */
    private void finishTask() {
        UserApi.getInstance().finishTask(userId, new TwoValueListener<BaseJson,
                Pair<Integer, String>>() {
            @Override
            public void onFirstValue(BaseJson data) {
                ToastUtils.showToast("任务已完成");
                timerPaused = false;
                needShow = false;
                EventBus.getDefault().post(new CommonEvent(3));
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                ToastUtils.showToast(pair.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDownTimer is nulled after stop(), so no callback may use it after this point.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        countDownTimer.stop();
        countDownTimer = null;
    }

    @Override
    public boolean onTabClick(View v, int position) {
        // Position 0 needs no login; positions 1 to 3 open the register page instead of the tab
        // when the stored token is empty.
        switch (position) {
            case 0:
                showHomeTab();
                break;
            case 1:
                if (TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())) {
                    openLoginPage();
                } else {
                    showSocialTab();
                }
                break;
            case 2:
                if (TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())) {
                    openLoginPage();
                } else {
                    showPrivilegeTab();
                }
                break;
            case 3:
                if (TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())) {
                    openLoginPage();
                } else {
                    showUserTab();
                }
                break;
            default:
        }

        return false;
    }

    @Override
    public void widgetClick(View v) {

    }

    //添加Tab数据
    private void initTabs() {
        // The order of the entries fixes tab positions 0 to 3, which onTabClick, setCurrentTab and
        // the saved position all rely on.
        List<TabbarEntity> entityList = new ArrayList<>(5);

        entityList.add(new TabbarEntity(R.string.text_home_page, R.mipmap.home_page_normal, R.mipmap.home_page_select));
        entityList.add(new TabbarEntity(R.string.text_social_circle, R.mipmap.social_circle_normal, R.mipmap.social_circle_select));
        entityList.add(new TabbarEntity(R.string.text_privilege, R.mipmap.privilege_normal, R.mipmap.privilege_select));
        entityList.add(new TabbarEntity(R.string.text_mine, R.mipmap.mine_normal, R.mipmap.mine_select));
        tabBar.setTabBarData(entityList);
    }

    /**
     * 初始化默认Tab
     */
    private void initDefaultTab() {
        // addFragment is used instead of switchFragment because no fragment is shown yet at
        // start-up.
        if (homePageFragment == null) {
            homePageFragment = HomePageFragment.newInstance();
        }
        // Setting LAYOUT_STABLE replaces all flags, which also clears the light status bar set by
        // the privilege and user tabs.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        currentFragment = addFragment(homePageFragment, R.id.container_frame);
        // onResume reads this saved position to decide whether to resume the countdown.
        PrefsManager.getInstance().putInt("keyHomeTabPosition", 0);
        // Called after the home fragment exists, because the version callback sets its header
        // visibility.
        checkVersion();
    }

    /**
     * 显示主页
     */
    private void showHomeTab() {
        if (homePageFragment == null) {
            homePageFragment = HomePageFragment.newInstance();
        }

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // switchFragment returns the fragment now shown, which becomes the one left on the next
        // switch.
        currentFragment = switchFragment(currentFragment, homePageFragment, R.id.container_frame);
        PrefsManager.getInstance().putInt("keyHomeTabPosition", 0);

        // Leaving for a tab other than social hides the strip, calls pause() and marks it paused. The
        // same block appears in the privilege and user tabs.
        if (needShow && !timerPaused) {
            countDownLayout.setVisibility(View.GONE);
            countDownTimer.pause();
            timerPaused = true;
        }
    }

    /**
     * 显示社交圈
     */
    private void showSocialTab() {
        if (socialCircleFragment == null) {
            socialCircleFragment = SocialCircleFragment.newInstance();
        }

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        currentFragment = switchFragment(currentFragment, socialCircleFragment, R.id.container_frame);
        PrefsManager.getInstance().putInt("keyHomeTabPosition", 1);

        // start() is called when the countdown is not marked paused, and resume() when an earlier tab
        // switch or onPause marked it paused.
        if (needShow) {
            countDownLayout.setVisibility(View.VISIBLE);
            if (!timerPaused){
                countDownTimer.start();
            } else {
                countDownTimer.resume();
                timerPaused = false;
            }
        }
    }

    /**
     * 显示特权领取
     */
    private void showPrivilegeTab() {
        if (privilegeFragment == null) {
            privilegeFragment = PrivilegeFragment.newInstance();
        }
        //状态栏使用深色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag exists from API 23; on older versions the flags keep
            // whatever was set last.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        currentFragment = switchFragment(currentFragment, privilegeFragment, R.id.container_frame);
        PrefsManager.getInstance().putInt("keyHomeTabPosition", 2);

        if (needShow && !timerPaused) {
            countDownLayout.setVisibility(View.GONE);
            countDownTimer.pause();
            timerPaused = true;
        }
    }

    /**
     * 显示用户中心
     */
    private void showUserTab() {
        if (userPageFragment == null) {
            userPageFragment = UserPageFragment.newInstance();
        }

        //状态栏使用深色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        currentFragment = switchFragment(currentFragment, userPageFragment, R.id.container_frame);
        PrefsManager.getInstance().putInt("keyHomeTabPosition", 3);

        if (needShow && !timerPaused) {
            countDownLayout.setVisibility(View.GONE);
            countDownTimer.pause();
            timerPaused = true;
        }
    }

    /**
     * Pauses without hiding the strip, so it is still visible when the activity returns to the
     * social tab.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (needShow && !timerPaused) {
            countDownTimer.pause();
            timerPaused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only when the last tab shown was social (position 1); on other tabs the strip
        // stays hidden until showSocialTab resumes it.
        if (needShow && timerPaused && PrefsManager.getInstance().getInt("keyHomeTabPosition", 0) == 1) {
            countDownTimer.resume();
            timerPaused = false;
        }
    }

    private void openLoginPage() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is needed so the getIntent-based readers below see this intent's extras rather
        // than the old ones.
        super.onNewIntent(intent);
        setIntent(intent);
        // needShow and userId are read before the tab switch so showSocialTab and a later
        // finishTask use the new values.
        needShow = getIntentBoolean("keyNeedShow", false);
        userId = getIntentString("keyId", "");
        LogUtil.debug("position--", getIntentInt("keyType", 0) + "");
        // keyType 1 to 4 selects tabs 0 to 3 on both the bar and the content; unlike onTabClick,
        // no token check is done here, and any other value leaves the current tab.
        switch (getIntentInt("keyType", 0)) {
            case 1:
                tabBar.setCurrentTab(0);
                showHomeTab();
                break;
            case 2:
                tabBar.setCurrentTab(1);
                showSocialTab();
                break;
            case 3:
                tabBar.setCurrentTab(2);
                showPrivilegeTab();
                break;
            case 4:
                tabBar.setCurrentTab(3);
                showUserTab();
                break;
            default:
        }
        needRefresh = getIntentBoolean("needRefresh", false);
        if (needRefresh) {
            // Reloads the home fragment's data when the intent asks for a refresh.
            homePageFragment.loadData();
        }
    }

    //检测通知是否打开
    private boolean checkNotificationEnabled(Context context) {
        // Starts as enabled, and any exception while querying is treated as disabled, so the
        // permission dialog is shown.
        boolean enabled = true;
        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            enabled = notificationManagerCompat.areNotificationsEnabled();
        } catch (Exception e) {
            enabled = false;
            e.printStackTrace();
        }
        return enabled;
    }


    //手动开启通知权限
    private void openNotificationSettings() {
        Intent intent = new Intent();
        // The settings action and extras depend on the SDK level: the app package extra from API
        // 26, package and uid extras from API 21, and otherwise the app details page for this
        // package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android 5.0-7.1
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            // 其他
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        // NEW_TASK opens the settings screen as a separate task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCancel(int type) {

    }

    @Override
    public void onSure(int type, String params) {
        // Type 1 opens notification settings and type 2 the app market. The dialogs here are
        // created with types 1 and 2.
        if (type == 1) {
            // The notification dialog uses type 1 and the update dialog type 2.
            openNotificationSettings();
        } else if (type == 2) {
            AppUtils.openAvailableMarket(this);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }


    private void handleBackPress() {
        // A 2000 ms window: since lastBackPressTime starts at 0 the first press only toasts; a
        // press at 0 ms then one at 1500 ms finishes, while one at 2500 ms toasts again and
        // restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            // 如果距离上次按返回键超过2秒，则显示提示信息
            ToastUtils.showToast("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // 在2秒内第二次按返回键，直接退出应用程序
            finish();
        }
    }

    private void checkVersion() {
        // Failures and resets are ignored, so no update prompt is shown when the request fails.
        UserApi.getInstance().checkVersion(new TwoValueListener<CheckVersionJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(CheckVersionJson data) {
                String version = AppUtils.getVersionName();
                String serviceVersion = data.getData().getAndroidVersion();
                // Compares against the exact string "true"; any other value, including null, hides
                // the header and turns forceUpdate off.
                homePageFragment.setHfVisible(TextUtils.equals("true", data.getData().
                        getAndroidShow()));
                forceUpdate = TextUtils.equals("true", data.getData().getAndroidForceUpdate());
                // The dialog appears only when the server version is greater than the installed
                // version name.
                if (AppUtils.isVersionGreater(serviceVersion, version)) {
                    showUpdateDialog();
                }
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {

            }

            @Override
            public void onReset() {

            }
        });
    }

    private void showUpdateDialog() {
        // Type 2 routes the sure button to onSure, which opens an app market; the cancel button is
        // hidden when forceUpdate is set.
        Material2Dialog.newInstance(new DialogConfig()
                        .setContent("检测到新版本，是否更新?")
                        .setContentSize(18)
                        .setShowCancel(!forceUpdate)
                        .setShowTitle(false)
                        .setCancelText("取消")
                        .setSureText("确认")
                        .setType(2)
                        .setSureBtnColor("#E97B18"))
                .show(getSupportFragmentManager(), "version_update_dialog");
    }

}
