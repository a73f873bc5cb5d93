/*
 * Tells whether the active network connection is mobile data; with no active network it reports
 * false.
 */
package com.eltator.world.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    //*****************************************************private******************************************************

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // Returns the system's active NetworkInfo, which is null when no network is active.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
