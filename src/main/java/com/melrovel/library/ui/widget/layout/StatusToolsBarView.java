/*
 * A spacer view like the status bar view, but its fixed height is the status bar height plus the
 * height_navigation_bar dimension, both resolved once in the constructor.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.melrovel.library.R;
import com.melrovel.library.util.ProcessUtils;
import com.melrovel.library.util.ScreenUtils;

public class StatusToolsBarView extends View {

    private int statusBarHeight;

    public StatusToolsBarView(Context context) {
        this(context, null);
    }

    public StatusToolsBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusToolsBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (ProcessUtils.isKitKatOrLater() && !isInEditMode()) {
            statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        } else {
            statusBarHeight = 0;
        }
        // The bar dimension is added in every case, so in the preview, or whenever the status bar
        // part is 0, the view is exactly that dimension tall. For example, 24px plus 48px gives
        // 72px.
        statusBarHeight += context.getResources().getDimensionPixelOffset(R.dimen.height_navigation_bar);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //MeasureSpec.EXACTLY 精确：精确的尺寸为(10dp 20dp match_parent)，
        // 同时布局大小已经被
        // 指定,不需要获取视图尺寸(不论是wrap_content还是match_parent).
        int exactWidth = resolveWidth(widthMeasureSpec);
        // The height ignores the parent's spec, so layout_height values have no effect.
        setMeasuredDimension(exactWidth, statusBarHeight);
    }

    /**
     * Returns the offered width under AT_MOST or EXACTLY and 0 under UNSPECIFIED, so a parent that
     * measures with unbounded width gets a zero-wide view.
     */
    private int resolveWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST: // 指定了一个最大值的尺寸。
            case MeasureSpec.EXACTLY: // 精确：精确的尺寸为(10dp 20dp match_parent)
                return width;
        }
        return 0;
    }


}
