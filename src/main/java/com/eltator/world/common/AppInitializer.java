package com.eltator.world.common;

import android.app.Application;

import com.eltator.world.network.HttpClientManager;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.entity.tab.user.UserLoginInfoJson;
import com.melrovel.library.AppPaths;
import com.melrovel.library.path.FilePaths;
import com.melrovel.library.pickerimage.PickerManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.jpush.android.api.JPushInterface;

/**
 * What the app expects set up at start, in the main process, before any screen opens.
 */
public class AppInitializer {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    public static void init(Application app) {
        // With the server setting, crash reports go to that server too, not to the outside.
        String server = System.getProperty(HttpClientManager.SERVER_PROPERTY);
        if (server != null) {
            CrashReport.setServerUrl(server + "/bugly");
        }
        // Fills the screen metrics that ScreenUtils.toScaledPx reads, and the picker's context.
        PickerManager.init(app);
        // Picker and crop output paths live under the app's own root directory.
        FilePaths.setBaseDir(app, AppPaths.rootDir);
        WXAPIFactory.createWXAPI(app, WX_APP_ID, true).registerApp(WX_APP_ID);
        // Once the rules were agreed on an earlier start (WelcomeActivity), crash reporting and push
        // start with the app.
        if (PrefsManager.getInstance().getBoolean("rule_agreed", false)) {
            initSdks(app);
        }
    }

    /**
     * Crash reporting and push, which WelcomeActivity also starts when the rules are first agreed.
     * A login leaves need_set_alias set, so the user's id becomes the push alias here.
     */
    public static void initSdks(Application app) {
        CrashReport.initCrashReport(app, BUGLY_APP_ID, false);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(app);
        if (!PrefsManager.getInstance().getBoolean("need_set_alias", false)) {
            return;
        }
        UserLoginInfoJson.DataBean.UserInfoBean userInfo = PrefsManager.getInstance().getUserInfo();
        if (userInfo != null) {
            JPushInterface.setAlias(app, 1, userInfo.getId());
            PrefsManager.getInstance().putBoolean("need_set_alias", false);
        }
    }
}
