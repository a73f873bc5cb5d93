/*
 * Names the current process by matching its pid against the running processes that ActivityManager
 * reports, and treats it as the main process when that name equals the package name. Also reports
 * whether the device is KitKat or later.
 */
package com.melrovel.library.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * 进程工具类
 */
public class ProcessUtils {

    /**
     * 判断是否是主进程
     */
	public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }

		return context.getApplicationContext().getPackageName().equals(getProcessName(context));
	}

    /**
     * 获取进程名称
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // No match gives "", which isMainProcess reads as not main.
        return "";
    }

    /**
     * 是否支持KITKAT以上SDK版本
     */
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

}
