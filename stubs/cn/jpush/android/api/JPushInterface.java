// Stand-in for the JPush Android client (not served on Maven Central): the entry point the app
// calls at start. There is no push server here, so init only loads the app's manifest settings
// (read by BundleConfig); setDebugMode turns the SDK's debug log on or off.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.config.BundleConfig;

public class JPushInterface {

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void init(Context context) {
        BundleConfig.load(context);
    }

    /**
     * With no push server there is nothing to register the alias with.
     */
    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
