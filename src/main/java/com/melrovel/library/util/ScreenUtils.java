/*
 * Converts between px, dp and sp and reads screen size, density and status-bar height.
 * initScreenMetrics copies the application's display metrics into public static fields, which stay
 * 0 until it runs; toScaledPx, and roundTripScale through it, read scaledDensity from them. pxToDp
 * uses the system Resources' density instead, and the Context methods read that context's metrics
 * on every call.
 */
package com.melrovel.library.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕信息获取工具
 *
 */
public class ScreenUtils {

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int screenMinSize = 0;
    public static float density = 0;
    public static float scaledDensity = 0;
    public static float xdpi = 0;
    public static float ydpi = 0;
    public static int densityDpi = 0;

    private static final String TAG = "Demo.ScreenUtil";

    private static double defaultScale = 0.85d;

    /**
     * 初始化屏幕参数
     * 通过这个方法来获取screenWidth和screenHeight
     *
     * @param context 上下文
     */
    public static void initScreenMetrics(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The shorter side, e.g. 1080×1920 gives 1080.
        screenMinSize = screenWidth > screenHeight ? screenHeight : screenWidth;
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;
        densityDpi = dm.densityDpi;

        LogUtils.debugWithTag(TAG, "screenWidth=" + screenWidth + " screenHeight=" + screenHeight + " density=" + density);
    }

    /**
     * 按系统屏幕密度将px转成dp
     */
    public static int pxToDp(int px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest for positive px: at density 3.0, 100 px
        // gives 33.33 + 0.5 → 33 and 101 px gives 34.17 → 34.
        return (int) (px / density + 0.5f);
    }

    /***
     * 将像素值转成 scaledPx 再转成dp
     */
    public static int roundTripScale(int px) {
        // With scaledDensity 3 and density 3, 10 px becomes 30 scaled px and then 10 dp; before
        // initScreenMetrics runs, the result is 0.
        int scaledPx = toScaledPx(px);
        return pxToDp(scaledPx);
    }

    public static int toScaledPx(float px) {
        return (int) (px * scaledDensity + 0.5f);
    }


    /**
     * 根据手机的分辨率将SP 的单位 转成为 进行比较的PX (px像素)
     */
    public static int spToPx(Context context,int sp) {
        // The cast truncates, e.g. 15 sp at scaledDensity 2.75 gives 41.25 → 41.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
        return px;
    }

    /**
     * 根据手机的分辨率将 dp 的单位 转成为 进行比较的PX (px像素)
     */
    public static int dpToPx(Context context,int dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return px;
    }

    /**
     * 根据手机的分辨率将 dp 的单位 转成为 进行比较的PX (px像素)
     */
    public static int dpToPxFloat(Context context,float dp) {
        // Same as dpToPx but takes a fractional dp, e.g. 1.5 dp at density 2.75 gives 4.125 → 4.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return px;
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取系统状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {

        int result = 0;

        // 获得状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        // The fallback is a raw pixel count, not scaled by density.
        if (result <= 0) {
            result = 50;
        }
        return result;
    }
}
