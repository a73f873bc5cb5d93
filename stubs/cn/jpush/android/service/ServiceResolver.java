// Stand-in for the JPush Android client internals (not served on Maven Central): finds the app's
// own JCommonService subclass among the services its manifest declares.
package cn.jpush.android.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class ServiceResolver {

    /**
     * @return the class name of the declared service that extends JCommonService, or null
     */
    public static String getCommonServiceClassName(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return null;
            }
            for (ServiceInfo service : info.services) {
                try {
                    Class<?> type = Class.forName(service.name, false, context.getClassLoader());
                    if (JCommonService.class.isAssignableFrom(type)) {
                        return service.name;
                    }
                } catch (ClassNotFoundException ignored) {
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }
}
