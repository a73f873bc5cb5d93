package com.eltator.world.common;

import android.content.Intent;

import com.eltator.world.App;
import com.eltator.world.MainActivity;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.utils.PrefsManager;

import cn.jpush.android.api.JPushInterface;

/**
 * 退出登录
 */
public class LogoutHelper {

    /**
     * Clears the stored token and user (PrefsManager.clearUserData) and the push alias. With
     * toLogin, MainActivity comes back on its home tab with the code-login screen over it.
     *
     * @param reason 1 the user logged out (or cancelled the account), 2 the server refused the token
     */
    public static void logout(boolean toLogin, int reason) {
        App app = App.getInstance();
        PrefsManager.getInstance().clearUserData();
        JPushInterface.deleteAlias(app, 1);
        if (toLogin) {
            Intent main = new Intent(app, MainActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            main.putExtra("keyType", 1);
            Intent login = new Intent(app, RegisterActivity.class);
            login.putExtra("keyType", 1);
            app.startActivities(new Intent[]{main, login});
        }
    }
}
