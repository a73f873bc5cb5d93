/*
 * Thin wrappers over Android Log that write info-level messages with a given tag or the fixed
 * "CameraLib" tag, while debug discards its input.
 */
package com.cjt2325.cameralibrary.util;

import android.util.Log;

public class LogUtil {
    public static void infoWithTag(String tag, String msg) {
        Log.i(tag, msg);
    }

    // Debug logging is disabled
    public static void debug(String tag, String msg) {
    }

    public static void info(String msg) {
        infoWithTag("CameraLib", msg);
    }
}
