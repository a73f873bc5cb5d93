/*
 * Remembers the last click time in shared static state to detect clicks that come too fast.
 */
package com.melrovel.library.util;

/**
 * 点击过滤
 */

public class ClickFilter {
    private static long lastClickTime = 0;
    private static long lastEventTime;//最后的时间

    /**
     * 处理当点击过快时，不响应
     *
     * @return 距上次点击不足200毫秒时返回true
     */
    public static boolean isRapidClick() {
        long currentTimeMillis = System.currentTimeMillis();
        // The first call compares against 0 and returns false; every call, rapid or not, restarts
        // the window.
        boolean isRapidTime = (currentTimeMillis - lastClickTime) < 200;
        lastClickTime = currentTimeMillis;
        lastEventTime = currentTimeMillis;
        return isRapidTime;
    }
}
