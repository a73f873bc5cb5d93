/*
 * A FrameLayout whose top padding is set once, in the constructor, so its children begin below the
 * status bar area. The padding is the XML top padding plus the sbs_top_pd offset, plus the status
 * bar height when running on KitKat or later.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melrovel.library.R;
import com.melrovel.library.util.ProcessUtils;
import com.melrovel.library.util.ScreenUtils;

public class FrameStatusBarLayout extends FrameLayout {
    /**
     * Extra offset from sbs_top_pd; it stays zero when no attributes are given.
     */
    private int topPadding = 0;

	public FrameStatusBarLayout(Context context) {
		this(context, null);
	}
	
	public FrameStatusBarLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FrameStatusBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StatusBarViewStyleable);
            topPadding = array.getDimensionPixelOffset(R.styleable.StatusBarViewStyleable_sbs_top_pd, 0);
            array.recycle();
        }
        int paddingTop = 0;
        // The status bar height is left out in the layout editor and on any version before KitKat.
        if (!isInEditMode()) {
            if (ProcessUtils.isKitKatOrLater()) {
                paddingTop = ScreenUtils.getStatusBarHeight(context);
            }
        }
		setPadding(getPaddingLeft(), paddingTop + getPaddingTop() + topPadding, getPaddingRight(), getPaddingBottom());
	}
	
}
