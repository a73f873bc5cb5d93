package com.melrovel.library.listener;

/**
 * The sure and cancel buttons of MaterialDialog and Material2Dialog: each passes the dialog's
 * type, and sure also the params the dialog was given.
 */
public interface OnSureCancelListener {
    void onCancel(int type);
    void onSure(int type, String params);
}
