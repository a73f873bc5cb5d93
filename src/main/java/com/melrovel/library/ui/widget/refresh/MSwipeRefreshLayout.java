/*
 * Adds no behaviour to SwipeRefreshLayout. Only the code and XML constructors are declared, and
 * both forward unchanged to super.
 */
package com.melrovel.library.ui.widget.refresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * description: 项目通用的下拉刷新布局
 */
public class MSwipeRefreshLayout extends SwipeRefreshLayout {

    public MSwipeRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public MSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
