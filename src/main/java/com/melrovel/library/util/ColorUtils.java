/*
 * Delegates to ContextCompat.getColor, which picks the right framework call for the running API
 * level and, on newer ones, resolves the colour against the context's theme.
 */
package com.melrovel.library.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

/**
 * 颜色工具类
 */
public class ColorUtils {

    /**
     * 根据颜色资源id取颜色值
     */
    public static int getColor(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
