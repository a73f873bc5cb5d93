/*
 * Application entry point that, in the main process only, stores a static instance and runs the
 * shared initializer, then in every process forces light mode, sets up AutoSize scaling and resets
 * the VM policy. It also pins the app's font scale to 1, so text size ignores the system font
 * setting.
 */
package com.eltator.world;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.melrovel.library.util.ProcessUtils;
import com.eltator.world.common.AppInitializer;

import me.jessyan.autosize.AutoSizeConfig;

public class App extends MultiDexApplication {

    /**
     * Set only in the main process, so getInstance returns null in any other process of this app.
     */
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // 只在主进程中执行初始化
        if (ProcessUtils.isMainProcess(getApplicationContext())) {
            instance = this;
            AppInitializer.init(this);
        }

        // Runs outside the main-process check, so every process uses the light theme whatever the
        // system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // 配置AutoSize
        configureAutoSize();

        // StrictMode配置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Replaces the VM policy with one built with no options set, so no VM-level checks are
            // enabled.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }

    public static App getInstance() {
        return instance;
    }



    private void configureAutoSize() {
        // 配置特殊单位同样有效（如DP和SP）
        AutoSizeConfig.getInstance().getUnitsManager().setSupportDP(true).setSupportSP(true);
        // 对 DialogFragment 等特殊控件支持自定义适配
        AutoSizeConfig.getInstance().setCustomFragment(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called only for its side effect of forcing the font scale back to 1
        // before super sees the new configuration.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any font scale other than 1 is replaced by a fresh default configuration with scale 1.
        // The new configuration starts from defaults rather than from the current one.
        if (resources.getConfiguration().fontScale != 1) {//非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

}
