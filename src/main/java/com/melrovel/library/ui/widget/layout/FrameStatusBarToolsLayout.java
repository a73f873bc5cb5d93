/*
 * A FrameLayout that, at construction, adds three amounts to its XML top padding: the sbs_top_pd
 * offset, the height_navigation_bar dimension, and the status bar height when running on KitKat or
 * later outside the layout editor. It differs from FrameStatusBarLayout only by adding that bar
 * dimension.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melrovel.library.R;
import com.melrovel.library.util.ProcessUtils;
import com.melrovel.library.util.ScreenUtils;

/**
 * 从上到下依次是StatusBarPlaceholder、NavigationBarPlaceholder、中部的ContentView
 * 需要获取NavigationBarPlaceholder的高度
 * 
 */
public class FrameStatusBarToolsLayout extends FrameLayout {
    /**
     * Offset read from sbs_top_pd when attributes are present, and zero otherwise.
     */
    private int topPadding = 0;

	public FrameStatusBarToolsLayout(Context context) {
		this(context, null);
	}

	public FrameStatusBarToolsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FrameStatusBarToolsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StatusBarViewStyleable);
            topPadding = array.getDimensionPixelOffset(R.styleable.StatusBarViewStyleable_sbs_top_pd, 0);
            array.recycle();
        }

        int paddingTop = 0;
        if (ProcessUtils.isKitKatOrLater() && !isInEditMode()) {
            paddingTop = ScreenUtils.getStatusBarHeight(context);
        }
		int navigationBarHeight = context.getResources().getDimensionPixelSize(R.dimen.height_navigation_bar);
		// For example, a 24 px status bar, a 48 px bar dimension, no XML padding and an 8 px
		// offset give 80 px of top padding.
		setPadding(getPaddingLeft(), paddingTop + navigationBarHeight + getPaddingTop() + topPadding, getPaddingRight(),
				getPaddingBottom());
	}
}
