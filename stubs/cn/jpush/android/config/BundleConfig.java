// Stand-in for the JPush Android client internals (not served on Maven Central): the SDK's
// settings, taken from the <meta-data> of the app's manifest when JPushInterface.init runs.
package cn.jpush.android.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class BundleConfig {

    private static Bundle configBundle;

    /**
     * @return the settings, or null before init or when the manifest has none
     */
    public static Bundle getConfigBundle() {
        return configBundle;
    }

    public static void load(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            configBundle = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            configBundle = null;
        }
    }
}
