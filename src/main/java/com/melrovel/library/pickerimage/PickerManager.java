/*
 * Keeps one process-wide PickerManager, which init creates under a class lock with a double null
 * check. getInstance returns null until init runs, and later init calls keep the first context.
 * Creating an instance also initialises ScreenUtils' screen metrics.
 */
package com.melrovel.library.pickerimage;

import android.content.Context;

import com.melrovel.library.util.ScreenUtils;

public class PickerManager {

    private Context context;

    private static PickerManager instance;

    public PickerManager(Context context) {
        this.context = context;
        ScreenUtils.initScreenMetrics(context);
    }

    public static void init(Context context) {
        if (PickerManager.instance == null) {
            synchronized (PickerManager.class) {
                if (PickerManager.instance == null) {
                    PickerManager.instance = new PickerManager(context);
                }
            }
        }
    }

    public static PickerManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return this.context;
    }

}
