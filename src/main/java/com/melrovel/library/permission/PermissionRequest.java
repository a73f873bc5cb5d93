/*
 * Requests Android runtime permissions for an Activity and reports the outcome by calling, through
 * reflection, a method on that Activity. The method must be marked with @PermissionGranted,
 * @PermissionDenied or @PermissionNeverAskAgain, with a value equal to the request code. A request
 * is built with with(), setRequestCode() and setPermissions(); request() then asks only for
 * permissions not yet granted. It goes straight to the granted callback below API 23, or when
 * nothing is missing. The system result must be passed to handleResult from
 * onRequestPermissionsResult, which sorts it and picks the callback.
 */
package com.melrovel.library.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.melrovel.library.permission.annotation.PermissionDenied;
import com.melrovel.library.permission.annotation.PermissionGranted;
import com.melrovel.library.permission.annotation.PermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 1）<uses-permission android:name="android.permission.CAMERA" /><!--摄像头-->
 *    <uses-permission android:name="android.permission.READ_EXTERNAL_STORAGE" /><!--读取外部存储-->
 *    <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" /><!--写入外部存储-->
 *    <uses-permission android:name="android.permission.RECORD_AUDIO" /><!--录音-->
 *
 * 2）
 * @PermissionNeverAskAgain(0x02)     //权限未授权并且不再询问
 * public void onNeverAskAgain(){}
 *
 * @PermissionGranted(0x02)    //当前权限被授权
 * public void onGranted(){}
 *
 * @PermissionDenied(0x02)      //权限未授权
 * public void onDenied(){}
 *
 * 3）
 * PermissionRequest
 *     .with(this)
 *     .setRequestCode(0x02)
 *     .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
 *     .request();
 *  //request 需要方法，所以需要进行方法回调，如下
 * @Override
 * public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
 *      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
 *      PermissionRequest.handleResult(this, requestCode, permissions, grantResults);
 * }
 */
public class PermissionRequest extends PermissionUtils
{
    /**
     * Held as Object so that dispatch and result handling also accept a support Fragment, though
     * with() only takes an Activity.
     */
    private Object target;
    private String[] permissions;
    /**
     * Stays 0 unless setRequestCode is called, and must match the annotation values on the
     * callbacks.
     */
    private int requestCode;

    private PermissionRequest(Object target) {
        this.target = target;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    /**
     * 设置请求码
     * @param requestCode 请求码
     * @return 权限外部请求类
     */
    public PermissionRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * 设置权限信息
     * @param permissions 权限的名称（Manifest.permission.Camera）
     * @return 权限外部请求类
     */
    public PermissionRequest setPermissions(String... permissions) {
        // Stores the varargs array reference; on API 23 and later request() iterates it, so it
        // must be set before request() is called.
        this.permissions = permissions;
        return this;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void request() {
        dispatchRequest(target, requestCode, permissions);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void dispatchRequest(Object object, int requestCode, String[] permissions) {
        if (!isMarshmallowOrLater()) { //不是在>=Android 6.0的设备上运行,此时权限已经默认开启
            invokeGranted(object, requestCode);
        } else {
            // Only permissions not yet granted are requested, so a partly granted set produces a
            // shorter request.
            List<String> filtered = findUngrantedPermissions(toActivity(object), permissions);
            if (filtered != null && filtered.size() > 0) {
                if (object instanceof Activity) {
                    ((Activity)object).requestPermissions(filtered.toArray(new String[filtered.size()]), requestCode);
                } else if (object instanceof Fragment) {
                    ((Fragment)object).requestPermissions(filtered.toArray(new String[filtered.size()]), requestCode);
                } else {
                    // Any target other than an Activity or a support Fragment cannot request
                    // permissions.
                    throw new IllegalArgumentException(object.getClass().getName() + " is not supported");
                }
            } else {//权限已开启，处理权限已开启的回调
                invokeGranted(object, requestCode);
            }
        }
    }

    /**
     * Call from onRequestPermissionsResult with the same arguments; the request code selects which
     * annotated method runs.
     */
    public static void handleResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        processResults(activity, requestCode, permissions, grantResults);
    }

    private static void processResults(Object object, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        List<String> denied = new ArrayList<>();
        // permissions and grantResults are parallel arrays, so index i of one belongs to index i
        // of the other. An empty grantResults array leaves denied empty and leads to the granted
        // callback.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.size() > 0) {
            // If any denied permission can no longer be prompted for, the never-ask callback wins
            // over the plain denied one, even when other permissions were only denied.
            if (needsRationale(toActivity(object), denied)) {//此时权限被拒绝并且不再询问
                invokeNeverAsk(object, requestCode);
            } else {
                invokeDenied(object, requestCode);
            }
        } else {
            invokeGranted(object, requestCode);
        }
    }

    //--------------------------------------------------------------------
    //&&&&&&&&&&&&&&&&&&&&&&&&&安卓注解通知机制&&&&&&&&&&&&&&&&&&&&&&         |
    //-------------------------------------------------------------------+
    private static void invokeGranted(Object object, int requestCode) {
        invokeMethod(object, findAnnotatedMethod(object.getClass(), PermissionGranted.class, requestCode));
    }

    private static void invokeDenied(Object object, int requestCode) {
        invokeMethod(object, findAnnotatedMethod(object.getClass(), PermissionDenied.class, requestCode));
    }

    private static void invokeNeverAsk(Object object, int requestCode) {
        invokeMethod(object, findAnnotatedMethod(object.getClass(), PermissionNeverAskAgain.class, requestCode));
    }

    /**
     * Scans only methods declared on the target's own class, private ones included, and skips
     * inherited ones. It returns the first method whose annotation value matches, or null when
     * none does. getDeclaredMethods has no fixed order, so if two methods share an annotation and
     * code, either one may be chosen.
     */
    private static<A extends Annotation> Method findAnnotatedMethod(Class cls, Class<A> annotation, int requestCode) {
        boolean handled;
        Method[] methods = cls.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getAnnotation(annotation) != null) {
                handled = matchesAnnotation(method, annotation, requestCode);
                if (handled) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Reads value() from whichever of the three annotations was asked for and compares it to the
     * request code; any other annotation class gives false.
     */
    private static boolean matchesAnnotation(Method method, Class<? extends Annotation> cls, int requestCode) {
        boolean result = false;
        if (cls.equals(PermissionDenied.class)) {
            result = (requestCode == method.getAnnotation(PermissionDenied.class).value());
        } else if (cls.equals(PermissionGranted.class)) {
            result = (requestCode == method.getAnnotation(PermissionGranted.class).value());
        } else if (cls.equals(PermissionNeverAskAgain.class)) {
            result = (requestCode == method.getAnnotation(PermissionNeverAskAgain.class).value());
        }
        return result;
    }

    /**
     * Calls the method with no arguments, so annotated callbacks must declare no parameters.
     */
    private static void invokeMethod(Object object, Method method) {
        invokeMethodWithArgs(object, method, new Object[0]);
    }

    /**
     * 调用被注解标注的方法，通知注解
     */
    private static void invokeMethodWithArgs(Object object, Method method, Object... arg) {
        // A null method means no callback matched, and then nothing happens.
        if (method != null) {
            try {
                if (!method.isAccessible()) {
                    // Lets private callbacks be called.
                    method.setAccessible(true);
                }
                method.invoke(object, arg);
            } catch (InvocationTargetException ex) {
                // Exceptions thrown inside the callback arrive wrapped here and are only printed,
                // so they never reach the caller of request or handleResult.
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
        }
    }
}
