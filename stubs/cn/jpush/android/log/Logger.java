// Stand-in for the JPush Android client internals (not served on Maven Central): the SDK's log;
// debug and verbose lines are written only in debug mode (JPushInterface.setDebugMode).
package cn.jpush.android.log;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class Logger {

    public static void v(String tag, String msg) {
        if (JPushInterface.isDebugMode()) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (JPushInterface.isDebugMode()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
