/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. It offers typed
 * getters and setters, plus helpers for the login token, the user info stored as fastjson JSON,
 * and a push-enabled flag. Every write goes through a fresh Editor and commit, so it reaches
 * storage before the call returns.
 */
package com.eltator.world.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.App;
import com.eltator.world.entity.tab.user.UserLoginInfoJson;

public class PrefsManager {

    private static PrefsManager instance;
    private static String prefsName = "playful";
    private static int mode = Context.MODE_PRIVATE;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Created on first call and kept for the rest of the process.
     */
    public static PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    /**
     * Opened on first use through the App instance, so App must exist before any read or write.
     */
    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = App.getInstance().getSharedPreferences(prefsName, mode);
        }
        return preferences;
    }

    public void setUserToken(String token) {
        putString("spUserToken", token);
    }

    public String getUserToken() {
        return getString("spUserToken");
    }

    public void setUserInfo(UserLoginInfoJson.DataBean.UserInfoBean userInfo) {
        // Null is stored as a null string, which SharedPreferences treats as removing the key, so
        // getUserInfo then returns null.
        putString("spUserInfo", userInfo == null ? null : JSON.toJSONString(userInfo));
    }

    public UserLoginInfoJson.DataBean.UserInfoBean getUserInfo() {
        String userInfo = getString("spUserInfo");
        UserLoginInfoJson.DataBean.UserInfoBean userInfoBean = null;
        // Blank or unparseable JSON yields null rather than an exception.
        if (!StringUtils.isBlank(userInfo)) {
            try {
                userInfoBean = JSON.parseObject(userInfo, UserLoginInfoJson.DataBean.UserInfoBean.class);
            } catch (Exception e) {
                LogUtils.error("数据解析异常: " + e.getMessage());
                userInfoBean = null;
            }
        }
        return userInfoBean;
    }

    public void setJpushEnabled(boolean enabled) {
        putBoolean("spJpush", enabled);
    }

    /**
     * Logs the user out locally: token and user info are removed and the push flag is set to
     * false.
     */
    public void clearUserData() {
        setUserToken(null);
        setUserInfo(null);
        setJpushEnabled(false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    /**
     * Missing keys read as an empty string, not null; e.g. getUserToken before login, or after
     * clearUserData, returns "".
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public void putString(String key, String value) {
        // commit writes synchronously and blocks until done; the editor field only keeps the last
        // Editor.
        editor = getPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putInt(String key, int num) {
        editor = getPreferences().edit();
        editor.putInt(key, num);
        editor.commit();
    }

    public Integer getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
