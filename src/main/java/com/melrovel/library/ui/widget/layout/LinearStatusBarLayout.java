/*
 * Adds the status bar height to the top padding once, at construction, so that children are laid
 * out below the status bar area.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melrovel.library.util.ProcessUtils;
import com.melrovel.library.util.ScreenUtils;

public class LinearStatusBarLayout extends LinearLayout {
    public LinearStatusBarLayout(Context context) {
        this(context, null);
    }

    public LinearStatusBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearStatusBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int statusBarHeight;
        // The offset is 0 in the layout preview and whenever ProcessUtils.isKitKatOrLater()
        // returns false.
        if (ProcessUtils.isKitKatOrLater() && !isInEditMode()) {
            statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        } else {
            statusBarHeight = 0;
        }
        // XML padding is already applied by the super constructor, so the height is added on top
        // of it. A later setPadding call replaces the whole top padding and drops the offset.
        setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight, getPaddingRight(), getPaddingBottom());
    }
}
