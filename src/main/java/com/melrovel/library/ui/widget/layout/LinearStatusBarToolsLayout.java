/*
 * Works like the status bar layout, but the extra top padding is the status bar height plus the
 * height_navigation_bar dimension, both read once in the constructor.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melrovel.library.R;
import com.melrovel.library.util.ProcessUtils;
import com.melrovel.library.util.ScreenUtils;

public class LinearStatusBarToolsLayout extends LinearLayout {
    public LinearStatusBarToolsLayout(Context context) {
        this(context, null);
    }

    public LinearStatusBarToolsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearStatusBarToolsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = context.getResources();
        int statusBarHeight;
        if (ProcessUtils.isKitKatOrLater() && !isInEditMode()) {
            statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        } else {
            statusBarHeight = 0;
        }
        // This dimension is added even in the preview, where the status bar part is 0. For
        // example, a 24px status bar and a 48px bar with 8px XML top padding give 80px of top
        // padding.
        int bar = resources.getDimensionPixelSize(R.dimen.height_navigation_bar);
        setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight + bar, getPaddingRight(), getPaddingBottom());
    }
}
