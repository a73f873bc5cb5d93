/*
 * Reads display metrics from the application-wide context to convert dp values to pixels and to
 * report the screen width.
 */
package com.eltator.world.utils.media;

import android.content.Context;
import android.content.res.Resources;

import com.eltator.world.App;

/**
 * 资源文件加载工具
 */

public class DisplayUtils {
    /**
     * 获取AppContext
     */
    public static Context getAppContext() {
        return App.getInstance();
    }

    /**
     * 获取Resources
     */
    public static Resources getResources() {
        return getAppContext().getResources();
    }


    public static int dpToPx(int dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, cast to 26.
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

}
