/*
 * Lays out the visible children left to right in rows, starting a new row when the next child
 * would pass the layout's width, as for a set of tags. onMeasure walks the children once to count
 * rows, then sizes the height as that many rows of the tallest child with vertical gaps between
 * them, never below minHeight. onLayout repeats the same wrapping walk against the measured width
 * and places each child at a row offset built from the tallest child's height. Attributes set the
 * gaps, minimum height, row limit and the background of two sample labels that are added only in
 * the layout editor. The spacing and minimum height setters call requestLayout so that both passes
 * run again.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;

/**
 * 自动换行的标签布局
 */
public class AutoLineFeedLayout extends ViewGroup {

    private int gravity = Gravity.CENTER_HORIZONTAL;
    private int horizontalSpace = 0;//子view之间的水平方向间隙 像素
    private int verticalSpace = 0;//子view之间的垂直方向间隙 像素
    private boolean isMatch = false;
    /**
     * Used as the background of the first sample label only; the second sample always uses the
     * same drawable directly.
     */
    private int labelBackground = R.drawable.shape_label_border;//标签背景
    private int minHeight;//最小高度
    /**
     * Compared with the zero-based row index in onLayout, so a value of 2 keeps rows 0 and 1 and
     * gives every later child empty bounds.
     */
    private int maxChildLines = Integer.MAX_VALUE;//子view最多显示多少行

    public AutoLineFeedLayout(Context context) {
        this(context, null);
    }

    public AutoLineFeedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLineFeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No default style resource is passed, so each read below falls back to the field's
        // starting value when the attribute is absent from XML and theme.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoLineFeedStyleable, defStyleAttr, 0);
        if (array != null) {
            gravity = array.getInt(R.styleable.AutoLineFeedStyleable_grivate, gravity);
            horizontalSpace = array.getDimensionPixelOffset(R.styleable.AutoLineFeedStyleable_horizontal_space, horizontalSpace);
            verticalSpace = array.getDimensionPixelOffset(R.styleable.AutoLineFeedStyleable_vertical_space, verticalSpace);
            isMatch = array.getBoolean(R.styleable.AutoLineFeedStyleable_is_match, isMatch);
            labelBackground = array.getResourceId(R.styleable.AutoLineFeedStyleable_label_background, R.drawable.shape_label_border);
            minHeight = array.getDimensionPixelOffset(R.styleable.AutoLineFeedStyleable_android_minHeight, 0);
            maxChildLines = array.getInt(R.styleable.AutoLineFeedStyleable_max_child_lines, Integer.MAX_VALUE);
            // Returns the array to the shared pool; every read must come before this call.
            array.recycle();
        }
        // Runs after the attributes are read so that the first sample label picks up the
        // configured labelBackground.
        addPreviewChildren();
    }

    private void addPreviewChildren() {
        // True only while the layout editor renders a preview, so real screens never get these two
        // sample children.
        if (isInEditMode()) {
            addView(getTestChild());
            addView(getTestChild2());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is used whatever the spec mode is, and it becomes both the wrapping limit
        // and the final exact width.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int currentWidth = 0;
        // Starts at one so a single unwrapped row still counts; with no visible children the
        // height works out to (0 + v) * 1 - v = 0.
        int row = 1;
        int totalHeight = 0;
        int lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                currentWidth += child.getMeasuredWidth();
                // Only the tallest visible child is kept, and it serves as the height of every
                // row.
                totalHeight = Math.max(totalHeight, child.getMeasuredHeight());
                // lines counts the children already on this row, so one gap is charged per earlier
                // child. Example: width 300, gap 10, three children 100 wide: 100 + 0 fits, 200 +
                // 10 fits, 300 + 20 = 320 overflows, so the third starts row 2 with lines reset to
                // 1.
                if (currentWidth + lines * horizontalSpace > parentWidth) {
                    row++;
                    currentWidth = child.getMeasuredWidth();
                    lines = 1;
                } else {
                    lines++;
                }
            }
        }
        // No gap follows the last row. Example: tallest child 40, verticalSpace 8, three rows
        // gives (40 + 8) * 3 - 8 = 136.
        totalHeight = (totalHeight + verticalSpace) * row - verticalSpace;
        if (totalHeight <= minHeight) {
            totalHeight = minHeight;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
        // With an exact width and an AT_MOST height, the default View measuring takes both spec
        // sizes, so the measured size is parentWidth by totalHeight.
        int heightSpec = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Row index starts at zero here, unlike the row count in onMeasure.
        int row = 0;
        int currentWidth = 0;
        int rowHeight = 0;
        // The first pass finds the same tallest height onMeasure used, so the row offsets agree
        // with the measured height.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // Tracks the right edge of the current child; the first child on a row adds no
                // gap. Example: width 300, gap 10, widths 100 each give edges 100, 210, then 320,
                // which wraps.
                currentWidth += currentWidth == 0 ? childWidth : horizontalSpace + childWidth;
                // The row offset uses the tallest child's height, as onMeasure does. Example: row 1,
                // verticalSpace 8, height 40 gives bottom 88 and top 48.
                int currentHeight = row * (verticalSpace + rowHeight) + childHeight;
                // Wrapping is tested against the measured width, so the overflowing child moves to
                // the start of the next row with its edge reset to its own width.
                if (currentWidth > getMeasuredWidth()) {
                    row++;
                    // The offset is recomputed because row just changed.
                    currentHeight = row * (verticalSpace + rowHeight) + childHeight;
                    currentWidth = childWidth;
                }
                // Children past the row limit are given empty bounds.
                if (row >= maxChildLines) {
                    child.layout(0, 0, 0, 0);
                    // currentWidth has already advanced, so later children keep wrapping normally
                    // and also land past the limit.
                    continue;
                }
                // Coordinates are relative to this layout, so the l, t, r, b arguments are not
                // needed; the top is the row offset, so a shorter child sits at the top of its
                // row.
                child.layout(currentWidth - childWidth,
                        currentHeight - childHeight
                        , currentWidth,
                        currentHeight);
            }
        }
    }

    /**
     * Builds a sample label in code for the editor preview. The later setMinWidth call wins, so
     * the minimum width is 56dp; horizontal padding is 12dp while vertical padding is 10 raw
     * pixels, and the text is 10sp.
     */
    private AppCompatTextView getTestChild() {
        AppCompatTextView textView = new AppCompatTextView(getContext());
        int paddingH = ScreenUtils.dpToPx(getContext(), 12);
        textView.setMinWidth(ScreenUtils.dpToPx(getContext(), 60));
        textView.setText("标签");
        textView.setPadding(paddingH, 10, paddingH, 10);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setMinWidth(ScreenUtils.dpToPx(getContext(), 56));
        textView.setTextColor(ColorUtils.getColor(getContext(), R.color.color_ceb689));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setBackgroundResource(labelBackground);
        return textView;
    }

    /**
     * Same as the first sample apart from its text and a fixed background that ignores the
     * labelBackground attribute.
     */
    private AppCompatTextView getTestChild2() {
        AppCompatTextView textView = new AppCompatTextView(getContext());
        int paddingH = ScreenUtils.dpToPx(getContext(), 12);
        textView.setMinWidth(ScreenUtils.dpToPx(getContext(), 60));
        textView.setText("标签一下");
        textView.setMinWidth(ScreenUtils.dpToPx(getContext(), 56));
        textView.setPadding(paddingH, 10, paddingH, 10);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(ColorUtils.getColor(getContext(), R.color.color_ceb689));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setBackgroundResource(R.drawable.shape_label_border);
        return textView;
    }

    /**
     * The value is in pixels and applies between children on a row in both passes.
     */
    public void setHorizontal_space(int horizontal_space) {
        this.horizontalSpace = horizontal_space;
        requestLayout();
    }

    public void setVertical_space(int vertical_space) {
        this.verticalSpace = vertical_space;
        requestLayout();
    }

    /**
     * Only sets the floor applied at the end of onMeasure; it is separate from View's own minimum
     * height.
     */
    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        requestLayout();
    }
}
