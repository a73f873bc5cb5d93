/*
 * Static permission helpers shared with PermissionRequest: an API 23 check, Activity lookup from
 * an Activity or a support Fragment, and queries built on checkSelfPermission and
 * shouldShowRequestPermissionRationale. checkPermissions reports a state for each permission
 * without asking the user. The package-private helpers find what still needs requesting and
 * whether a refusal is final. Below API 23 every permission counts as granted.
 */
package com.melrovel.library.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils
{
    /**
     * 权限状态
     */
    public enum PermissionState {
        GRANTED,//允许
        DENIED,//拒绝
        DENIED_NEVER_ASK_AGAIN//拒绝，同时不再询问
    }

    /**
     * 权限结果封装类
     */
    public static class PermissionResult {
        private String permission;
        private PermissionState state;

        public String getPermission() {
            return permission;
        }

        public PermissionState getState() {
            return state;
        }

        /**
         * Pairs a permission name with its state; neither can change after construction.
         */
        public PermissionResult(String permission, PermissionState state) {
            this.permission = permission;
            this.state = state;
        }
    }

    static boolean isMarshmallowOrLater() { //当前机型是否大于Android 6.0
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns the Fragment's host Activity, which is null while the Fragment is detached, and
     * returns null for any other type.
     */
    static Activity toActivity(Object object) {
        Activity activity = null;
        if (object instanceof Fragment) {
            activity = ((Fragment) object).getActivity();
        } else if (object instanceof Activity) {
            activity = (Activity) object;
        }
        return activity;
    }

    public static List<PermissionResult> checkPermissions(Activity activity, String[] permissions) {
        return buildPermissionResults(activity, permissions);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static List<PermissionResult> buildPermissionResults(Activity activity, String... permissions) {
        // Results keep the order of the input array, one entry per permission.
        List<PermissionResult> list = new ArrayList<>();
        if (isMarshmallowOrLater()) { //Android 6.0以下权限默认全部开启
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) { //权限已开启
                    list.add(new PermissionResult(permission, PermissionState.GRANTED));
                } else {//权限未开启
                    //    是否需要显示权限授予的原理,在"拒绝"时返回true;
                    //    在"拒绝并不再询问"时返回false
                    //    在第一次询问时返回false;在请求授予权限成功后再询问收返回false
                    if (!activity.shouldShowRequestPermissionRationale(permission)) { //拒绝并且"不再询问"
                        // The state depends only on shouldShowRequestPermissionRationale, which is
                        // also false for a permission never requested, so such a permission is
                        // reported here as well.
                        list.add(new PermissionResult(permission, PermissionState.DENIED_NEVER_ASK_AGAIN));
                    } else {//第一次申请权限或拒绝
                        list.add(new PermissionResult(permission, PermissionState.DENIED));
                    }
                }
            }
        } else {
            for (String permission : permissions) {
                list.add(new PermissionResult(permission, PermissionState.GRANTED));
            }
        }
        return list;
    }

    @TargetApi(Build.VERSION_CODES.M)
    static List<String> findUngrantedPermissions(Activity activity, String... permissions) {
        // Returns null below API 23 and an empty list when everything is granted; dispatchRequest
        // checks for both.
        if (!isMarshmallowOrLater()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {//未授权
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * Returns true as soon as one listed permission is still ungranted and the system will no
     * longer show a rationale for it, which PermissionRequest treats as never ask again. Always
     * returns false below API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    static boolean needsRationale(Activity activity, List<String> permissions) {
        boolean needRational = false;
        if (isMarshmallowOrLater()) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                        && !activity.shouldShowRequestPermissionRationale(permission)) {
                    needRational = true;
                    break;
                }
            }
        }
        return needRational;
    }
}
