/*
 * A ConstraintLayout that moves its content down by adding extra space to its top padding once, in
 * the constructor. That space is the height_navigation_bar dimension plus any top padding from
 * XML, plus the status bar height from ScreenUtils when running on KitKat or later outside the
 * layout editor.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.melrovel.library.R;
import com.melrovel.library.util.ProcessUtils;
import com.melrovel.library.util.ScreenUtils;

/**
 * 从上到下依次是StatusBarPlaceholder、NavigationBarPlaceholder、中部的ContentView
 * 需要获取NavigationBarPlaceholder的高度
 *
 */
public class ConstraintStatusToolsLayout extends ConstraintLayout {

	public ConstraintStatusToolsLayout(Context context) {
		this(context, null);
	}

	public ConstraintStatusToolsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ConstraintStatusToolsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		int paddingTop = 0;
		// In the layout editor, or before KitKat, the status bar part stays zero and only the
		// dimension and the XML padding apply.
		if (ProcessUtils.isKitKatOrLater() && !isInEditMode()) {
			paddingTop = ScreenUtils.getStatusBarHeight(context);
		}
		int navigationBarHeight = context.getResources().getDimensionPixelSize(R.dimen.height_navigation_bar);
		setPadding(getPaddingLeft(), paddingTop + navigationBarHeight + getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}
}
