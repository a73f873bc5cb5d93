/*
 * Shows centred toasts through a single shared Toast built with the application context. Because
 * it is reused, a new call replaces the text of the toast on screen instead of queuing another.
 * Each call resets duration, text and gravity before show.
 */
package com.eltator.world.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.eltator.world.App;

public class ToastUtils {

    private static Toast toast;

    public static void showToast(CharSequence toastText) {
        if (toastText != null && null != App.getInstance().getApplicationContext()) {
            if (toast == null) {
                // The empty text only lets makeText build the toast; the real text is set just
                // below.
                toast = Toast.makeText(App.getInstance().getApplicationContext(), "", Toast.LENGTH_SHORT);
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.setText(toastText);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void showToast(int toastText) {
        // Treats the argument as a string resource id; zero or negative ids are ignored.
        if (toastText > 0 && null != App.getInstance().getApplicationContext()) {
            if (toast == null) {
                toast = Toast.makeText(App.getInstance().getApplicationContext(), "", Toast.LENGTH_SHORT);
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.setText(toastText);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void showLongToast(CharSequence toastText) {
        if (toastText != null && null != App.getInstance().getApplicationContext()) {
            if (toast == null) {
                toast = Toast.makeText(App.getInstance().getApplicationContext(), "", Toast.LENGTH_LONG);
            } else {
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast.setText(toastText);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Any duration other than LENGTH_SHORT is shown long; e.g. passing 5 gives LENGTH_LONG.
     */
    public static void showToast(CharSequence toastText, int duration) {
        if (toastText != null && null != App.getInstance().getApplicationContext()) {
            if (toast == null) {
                toast = Toast.makeText(App.getInstance().getApplicationContext(), "", duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            } else {
                toast.setDuration(duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            }
            toast.setText(toastText);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


}
