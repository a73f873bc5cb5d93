/*
 * A CollapsingToolbarLayout whose minimum height is set, when it is built, to a navigation bar
 * dimension plus the status bar height, so that collapsing stops at that height.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;

import com.melrovel.library.R;
import com.melrovel.library.util.ScreenUtils;

/**
 * 可折叠收缩的toolbarLayout 设置最小高度
 */
public class CollapsingMiniHeightToolbarLayout extends CollapsingToolbarLayout {

    public CollapsingMiniHeightToolbarLayout(Context context) {
        this(context, null);
    }

    public CollapsingMiniHeightToolbarLayout(Context context,
                                             AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsingMiniHeightToolbarLayout(Context context,
                                             AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Skipped in the editor preview, where the minimum height stays as the attributes left it.
        if (!isInEditMode()) {
            // Example: a 48 px bar dimension and a 24 px status bar give a minimum height of 72
            // px.
            int defaultMinHeight = context.getResources().getDimensionPixelSize(R.dimen.height_navigation_bar) + ScreenUtils.getStatusBarHeight(context);
            setMinimumHeight(defaultMinHeight);
        }
    }

}
