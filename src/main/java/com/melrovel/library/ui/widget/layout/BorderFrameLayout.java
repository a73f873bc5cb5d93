/*
 * Draws optional straight lines along any of a FrameLayout's four edges and across its vertical
 * middle. Flags, stroke width, colour and an end inset come from BorderLayoutStyle attributes when
 * the view is built, and one Paint and one Path are reused for every line on every frame. The same
 * inset trims both ends of all four edge lines. onDraw runs before the children are drawn, so the
 * lines sit beneath any child that overlaps them. Setters update the state and schedule a redraw.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;

/**
 * 四周带有边框的帧布局
 */
public class BorderFrameLayout extends FrameLayout {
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
    /**
     * Pixels trimmed from both ends of every edge line, but not from the centre line.
     */
    private int borderPadding;//边框的padding
    private int borderWidth; //边框宽度
    private int borderColor;//边框颜色
    private Paint paint;
    private Path path;

    public BorderFrameLayout(Context context) {
        this(context, null);
    }

    public BorderFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read before the attributes so it can serve as the colour fallback.
        defaultBorderColor = ColorUtils.getColor(context, R.color.color_d8d8d8);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BorderLayoutStyle, defStyleAttr, 0);
        hasLeftBorder = array.getBoolean(R.styleable.BorderLayoutStyle_my_border_left, false);
        hasTopBorder = array.getBoolean(R.styleable.BorderLayoutStyle_my_border_top, false);
        hasRightBorder = array.getBoolean(R.styleable.BorderLayoutStyle_my_border_right, false);
        hasBottomBorder = array.getBoolean(R.styleable.BorderLayoutStyle_my_border_bottom, false);
        hasCenter = array.getBoolean(R.styleable.BorderLayoutStyle_my_border_center, false);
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
            // Example: width 4 and padding 10 put the line at x = 2, running from 10 to the height
            // minus 10.
            path.moveTo(0 + borderWidth / (float) 2, (0 + (borderPadding)));
            path.lineTo(0 + borderWidth / (float) 2, getHeight() - (borderPadding));
            canvas.drawPath(path, paint);
        }

        if (hasTopBorder) {//顶部横线
            path.reset();
            path.moveTo((0 + (borderPadding)), 0 + borderWidth / (float) 2);
            path.lineTo(getWidth() - (borderPadding), 0 + borderWidth / (float) 2);
            canvas.drawPath(path, paint);
        }

        if (hasRightBorder) {//右边竖线
            path.reset();
            path.moveTo(getWidth() - borderWidth / (float) 2, 0 + (borderPadding));
            path.lineTo(getWidth() - borderWidth / (float) 2, getHeight() - (borderPadding));
            canvas.drawPath(path, paint);
        }

        if (hasBottomBorder) {//底部横线
            path.reset();
            path.moveTo((0 + (borderPadding)), getHeight() - borderWidth / (float) 2);
            path.lineTo(getWidth() - (borderPadding), getHeight() - borderWidth / (float) 2);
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
