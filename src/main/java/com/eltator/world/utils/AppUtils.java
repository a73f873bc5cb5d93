/*
 * Helpers that read this app's own package data and send the user to an app-market page for it.
 * openAvailableMarket picks the first market from the market_name resource array that is installed
 * and passes its package to openMarket. openMarket opens the app's details page and falls back to
 * a search page. Both URIs are built from the package name that getPackageInfo looks up.
 * isVersionGreater compares dotted numeric version strings and does not depend on the rest.
 */
package com.eltator.world.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.eltator.world.App;
import com.eltator.world.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppUtils {

    /**
     * 获取本地program的版本
     */
    public static String getVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo.versionName;
    }

    /**
     * Looks up this app's PackageInfo through the application context; any exception is printed
     * and null is returned instead.
     */
    private static PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = App.getInstance().getApplicationContext().getPackageManager();
            packageInfo = packageManager.getPackageInfo(App.getInstance().getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * An empty marketPackage leaves the intent unbound, so the system picks whatever handles the
     * market URI.
     */
    public static void openMarket(Context context, String marketPackage) {
        // Throws if getPackageInfo returned null.
        Uri uri = Uri.parse("market://details?id=" + getPackageInfo().packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        // NEW_TASK lets the start succeed when context is not an Activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Second attempt uses the same market filter but a search URI for the package name,
            // which replaces the data set by the constructor; a failure here is only printed.
            try {
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(marketPackage)) {
                    intent2.setPackage(marketPackage);
                }
                intent2.setData(Uri.parse("market://search?q=" + getPackageInfo().packageName));
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void openAvailableMarket(Context context) {
        String[] marketName = context.getResources().getStringArray(R.array.market_name);
        // Copied into an ArrayList because retainAll on the fixed-size Arrays.asList view would
        // throw when it removes elements.
        List<String> knownList = new ArrayList<>(Arrays.asList(marketName));
        List<String> installList = new ArrayList<>();
        Intent intent = new Intent();
        // Queries every activity that declares the app-market category to learn which market
        // packages are installed.
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.APP_MARKET");
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        int count = resolveInfoList.size();
        for (int i = 0; i < count; i++) {
            String pkgName = resolveInfoList.get(i).activityInfo.packageName;
            if (!TextUtils.isEmpty(pkgName)) {
                installList.add(pkgName);
            }
        }
        // retainAll keeps knownList's resource order, so the first installed market in that order
        // wins; e.g. known [a, b, c] and installed [c, b] gives b.
        knownList.retainAll(installList);
        if (knownList.size() > 0) {
            openMarket(context, knownList.get(0));
        } else {
            openMarket(context, "");
        }
    }

    /**
     * Returns true only when lastVersion is numerically higher, part by part. Null or empty input
     * gives false, and a non-numeric part makes Integer.parseInt throw NumberFormatException.
     */
    public static boolean isVersionGreater(String lastVersion, String currentVersion) {
        boolean greater = false;
        if (!TextUtils.isEmpty(lastVersion) && !TextUtils.isEmpty(currentVersion)) {
            String[] lastVersionArray = lastVersion.split("\\.");
            String[] currentVersionArray = currentVersion.split("\\.");
            // When lastVersion has more parts, the parts missing from currentVersion count as zero;
            // otherwise only the parts the two versions share are compared.
            if (lastVersionArray.length > currentVersionArray.length) {
                // Example: last 1.2.3 against current 1.2 compares 1=1, 2=2, then 3>0, and returns
                // true.
                for (int i = 0; i < lastVersionArray.length; i++) {
                    int currentPart = i < currentVersionArray.length ? Integer.parseInt(currentVersionArray[i]) : 0;
                    if (Integer.parseInt(lastVersionArray[i]) > currentPart) {
                        greater = true;
                        break;
                    }
                    if (Integer.parseInt(lastVersionArray[i]) < currentPart) {
                        break;
                    }
                }
            } else if (lastVersionArray.length <= currentVersionArray.length) {
                // Example: last 1.3 against current 1.2.9 stops at 3>2 and returns true. Last 1.2
                // against current 1.2.1 finds no difference in the shared parts and returns false,
                // as equal input does.
                for (int i = 0; i < lastVersionArray.length; i++) {
                    if (Integer.parseInt(lastVersionArray[i]) > Integer.parseInt(currentVersionArray[i])) {
                        greater = true;
                        break;
                    }
                    if (Integer.parseInt(lastVersionArray[i]) < Integer.parseInt(currentVersionArray[i])) {
                        break;
                    }
                }
            }
        }
        return greater;
    }
}
