/*
 * A ConstraintLayout that adds the status bar height to its top padding once, when it is built, so
 * that its content starts below the status bar.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.melrovel.library.util.ProcessUtils;
import com.melrovel.library.util.ScreenUtils;

public class ConstraintStatusBarLayout extends ConstraintLayout {

    public ConstraintStatusBarLayout(Context context) {
        this(context, null);
    }

    public ConstraintStatusBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintStatusBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 顶部留出状态栏高度
        int statusBarHeight = ProcessUtils.isKitKatOrLater()
                && !isInEditMode() ? ScreenUtils.getStatusBarHeight(context) : 0;
        // Adds to whatever top padding came from XML, so 16 px of padding and a 24 px status bar
        // give 40 px. Below KitKat or in the editor the added height is 0.
        setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight, getPaddingRight(), getPaddingBottom());
    }
}
