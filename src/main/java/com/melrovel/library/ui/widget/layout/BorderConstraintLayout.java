/*
 * Draws optional straight lines along any of a ConstraintLayout's four edges and across its
 * vertical middle. Flags, stroke width, colour and an end inset come from BorderLayoutStyle
 * attributes when the view is built; one Paint and one Path are reused for every line on every
 * frame. onDraw runs before the children are drawn, so the lines sit beneath any child that
 * overlaps them. The left padding flag decides whether the left and top lines are inset at their
 * ends, and the right padding flag does the same for the right and bottom lines. Setters update
 * the state and schedule a redraw.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;

/**
 * 四周带有边框的约束布局
 */
public class BorderConstraintLayout extends ConstraintLayout {

    private final boolean noBorder = false;//无边框

    private final int defaultBorderColor;//默认边框颜色
    /**
     * A raw pixel value, used when no width attribute is given.
     */
    private int defaultBorderWidth = 1;//默认边框宽度

    private boolean hasTopBorder;//有顶部边框
    private boolean hasLeftBorder;//有左部边框
    private boolean hasRightBorder;//有右部边框
    private boolean hasBottomBorder;//有底部边框
    private boolean hasCenter;//有中间线
    private boolean hasLeftPadding;//有左侧X轴内边距
    private boolean hasRightPadding;//有右侧X轴内边距
    /**
     * Pixels trimmed from both ends of an edge line when the matching padding flag is on.
     */
    private int borderPadding;//边框的padding
    private int borderWidth; //边框宽度
    private int borderColor;//边框颜色
    private Paint paint;
    private Path path;

    public BorderConstraintLayout(Context context) {
        this(context, null);
    }

    public BorderConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read before the attributes so it can serve as the colour fallback.
        defaultBorderColor = ColorUtils.getColor(context, R.color.color_d8d8d8);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BorderLayoutStyle, defStyleAttr, 0);
        hasLeftBorder = array.getBoolean(R.styleable.BorderLayoutStyle_my_border_left, false);
        hasTopBorder = array.getBoolean(R.styleable.BorderLayoutStyle_my_border_top, false);
        hasRightBorder = array.getBoolean(R.styleable.BorderLayoutStyle_my_border_right, false);
        hasBottomBorder = array.getBoolean(R.styleable.BorderLayoutStyle_my_border_bottom, false);
        hasCenter = array.getBoolean(R.styleable.BorderLayoutStyle_my_border_center, false);
        // Defaults to true, so the inset applies unless the attribute turns it off.
        hasLeftPadding = array.getBoolean(R.styleable.BorderLayoutStyle_my_border_left_padding, true);
        hasRightPadding = array.getBoolean(R.styleable.BorderLayoutStyle_my_border_right_padding, true);
        // getDimensionPixelSize rounds, and a nonzero dimension gives at least one pixel.
        borderWidth = array.getDimensionPixelSize(R.styleable.BorderLayoutStyle_my_border_width, defaultBorderWidth);
        borderPadding = array.getDimensionPixelOffset(R.styleable.BorderLayoutStyle_my_border_padding, 0);
        borderColor = array.getColor(R.styleable.BorderLayoutStyle_my_border_color, defaultBorderColor);
        array.recycle();
        paint = new Paint();
        path = new Path();
        paint.setDither(true);
        // A stroke is centred on its path, which is why each edge line is drawn half a width
        // inside the view.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);
        // ViewGroups skip onDraw by default; without this call none of the lines would appear.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //边框
        if (hasLeftBorder) {//左边竖线
            // The shared Path must be cleared, or each draw call would stroke the earlier lines
            // again.
            path.reset();
            // Example: width 4 puts the line at x = 2, so the stroke covers 0 to 4 inside the
            // view; with the flag on and padding 10 it runs from 10 to the height minus 10.
            path.moveTo(0 + borderWidth / (float) 2, (0 + (hasLeftPadding ? borderPadding : 0)));
            path.lineTo(0 + borderWidth / (float) 2, getHeight() - (hasLeftPadding ? borderPadding : 0));
            canvas.drawPath(path, paint);
        }

        if (hasTopBorder) {//顶部横线
            path.reset();
            // The top line takes its inset from the left padding flag, at both ends.
            path.moveTo((0 + (hasLeftPadding ? borderPadding : 0)), 0 + borderWidth / (float) 2);
            path.lineTo(getWidth() - (hasLeftPadding ? borderPadding : 0), 0 + borderWidth / (float) 2);
            canvas.drawPath(path, paint);
        }

        if (hasRightBorder) {//右边竖线
            path.reset();
            path.moveTo(getWidth() - borderWidth / (float) 2, 0 + (hasRightPadding ? borderPadding : 0));
            path.lineTo(getWidth() - borderWidth / (float) 2, getHeight() - (hasRightPadding ? borderPadding : 0));
            canvas.drawPath(path, paint);
        }

        if (hasBottomBorder) {//底部横线
            path.reset();
            // The bottom line takes its inset from the right padding flag, at both ends.
            path.moveTo((0 + (hasRightPadding ? borderPadding : 0)), getHeight() - borderWidth / (float) 2);
            path.lineTo(getWidth() - (hasRightPadding ? borderPadding : 0), getHeight() - borderWidth / (float) 2);
            canvas.drawPath(path, paint);
        }

        if (hasCenter) {//正中间横线
            path.reset();
            // Spans the full width with no inset or half-width offset; integer division rounds odd
            // heights down, so 101 gives y = 50.
            path.moveTo(0, getHeight() / 2);
            path.lineTo(getWidth(), getHeight() / 2);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * The Paint carries the stroke width, but onDraw also reads the field for the half-width
     * offset, so both are updated. postInvalidate can be called from any thread.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        if (paint != null) {
            paint.setStrokeWidth(borderWidth);
        }
        postInvalidate();
    }

    public void setLineColor(int lineColor) {
        this.borderColor = lineColor;
        if (paint != null) {
            paint.setColor(lineColor);
        }
        postInvalidate();
    }

    /**
     * Lines do not change the view's size, so a redraw is enough and no relayout is requested.
     */
    public void setHasLeftBorder(boolean hasLeftBorder) {
        this.hasLeftBorder = hasLeftBorder;
        postInvalidate();
    }

    public void setHasTopBorder(boolean hasTopBorder) {
        this.hasTopBorder = hasTopBorder;
        postInvalidate();
    }

    public void setHasRightBorder(boolean hasRightBorder) {
        this.hasRightBorder = hasRightBorder;
        postInvalidate();
    }

    public void setHasBottomBorder(boolean hasBottomBorder) {
        this.hasBottomBorder = hasBottomBorder;
        postInvalidate();
    }

    public void setHasCenter(boolean hasCenter) {
        this.hasCenter = hasCenter;
        postInvalidate();
    }
}
