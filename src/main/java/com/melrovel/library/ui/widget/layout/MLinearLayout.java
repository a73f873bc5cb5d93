/*
 * A ViewGroup that lines its children up in one row or column with a fixed gap between neighbors,
 * configured by android:orientation and two spacing attributes. onMeasure sums the children along
 * the main axis, takes the largest across it, adds the gaps, and then lets an exact parent size
 * win. onLayout walks the children in index order and places each one after the previous one,
 * using the measured sizes from that pass. Children are placed at their measured size, with no
 * weight or gravity.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrovel.library.R;

/**
 * 线性布局
 *
 */

public class MLinearLayout extends ViewGroup {
    // 布局方式 水平：0  垂直：1
    private int orientation = LinearLayout.HORIZONTAL;

    //水平间距
    private int horizontalSpace;

    //垂直间距
    private int verticalSpace;

    public MLinearLayout(Context context) {
        this(context, null);
    }

    public MLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MLayoutLayoutStyle);
        // Any value other than LinearLayout.HORIZONTAL is treated as vertical by the measure and
        // layout code.
        orientation = typedArray.getInt(R.styleable.MLayoutLayoutStyle_android_orientation, LinearLayout.HORIZONTAL);
        horizontalSpace = typedArray.getDimensionPixelOffset(R.styleable.MLayoutLayoutStyle_m_linear_horizontal_space, 0);
        verticalSpace = typedArray.getDimensionPixelOffset(R.styleable.MLayoutLayoutStyle_m_linear_vertical_space, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //MeasureSpec.EXACTLY 精确：精确的尺寸为(10dp 20dp match_parent)，
        // 同时布局大小已经被
        // 指定,不需要获取视图尺寸(不论是wrap_content还是match_parent).
        int exactWidth = resolveExactWidth(widthMeasureSpec);
        int exactHeight = resolveExactHeight(heightMeasureSpec);

        int width = 0;
        int height = 0;
        //水平布局，则宽等于各个子IView总和 + 累计间隙
        //垂直布局，则宽等于各个子IView中最大的
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // 测量每一个child的宽和高
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (orientation == LinearLayout.HORIZONTAL) {
                width += child.getMeasuredWidth();
                height = Math.max(child.getMeasuredHeight(), height);
            } else {
                width = Math.max(child.getMeasuredWidth(), width);
                height += child.getMeasuredHeight();
            }
        }

        if (orientation == LinearLayout.HORIZONTAL) {
            // Gaps sit only between children, so n children add n-1 gaps and an empty layout adds
            // none. For example, widths 40, 60 and 50 with a 10px gap give 170.
            width += Math.max(getChildCount() - 1, 0) * horizontalSpace;
        } else {
            height += Math.max(getChildCount() - 1, 0) * verticalSpace;
        }

        // An EXACTLY spec overrides the content size. Because 0 also means "not exact", an exact
        // size of 0 falls through here, but resolveSize still returns 0 for it.
        if (exactHeight != 0) {
            height = exactHeight;
        }

        // resolveSize then caps the content size at an AT_MOST limit, so 170 under AT_MOST 150
        // becomes 150.
        if (exactWidth != 0) {
            width = exactWidth;
        }
        //根据MeasureSpec获得Size
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        int childTop = 0;

        //布局子视图
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // childLeft runs past each child and its gap, and the child is set back to span the
            // previous total. Widths 40 and 60 with a 10px gap land at 0–40 and 50–110, and every
            // child starts at top 0 with its measured height.
            if (orientation == LinearLayout.HORIZONTAL) {
                if (0 > getMeasuredWidth()) {
                    childLeft = width + horizontalSpace;
                } else {
                    childLeft += width + horizontalSpace;
                }
                child.layout(childLeft - width - horizontalSpace, childTop + (height - height), childLeft - horizontalSpace,
                        childTop + height);
            } else {
                // Vertical mode mirrors this on the y axis with left at 0, so heights 30 and 20
                // with an 8px gap land at 0–30 and 38–58.
                childTop += height + verticalSpace;
                child.layout(childLeft + (width - width), childTop - height - verticalSpace, childLeft + width, childTop
                        - verticalSpace);
            }
        }
    }

    /**
     * Returns the spec size only for EXACTLY and 0 otherwise, so wrap_content under AT_MOST falls
     * back to the summed content size.
     */
    private int resolveExactWidth(int widthMeasureSpec) {
        int sizeMode = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        //精确模式 宽度可以固定
        if (sizeMode == MeasureSpec.EXACTLY) {
            return sizeWidth;
        }
        return 0;
    }

    private int resolveExactHeight(int heightMeasureSpec) {
        int sizeMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        //精确模式 高度可以固定
        if (sizeMode == MeasureSpec.EXACTLY) {
            return sizeHeight;
        }
        return 0;
    }


}
