/*
 * Draws the image the way a plain ImageView does, then strokes straight lines over it. Any mix of
 * left, top, right and bottom edge lines and a horizontal middle line can be drawn. The
 * constructor reads from XML attributes which lines to draw, their width, their end inset and
 * their color, and builds one stroke paint from them. onDraw reuses a single Path and resets it
 * before each line, so each drawPath call strokes only that one line.
 */
package com.melrovel.library.ui.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;

/**
 * <p>描述：可选边框的图片布局</p>
 * <p>
 * 可以选择使用上下左右中五区域边框，可配置边框颜色，边框宽度，边框内间距（左右当上下内间距）；<br>
 * 如需圆角布局，见{@link RatioRoundImageView}<br>
 * </p>
 */
public class BorderImageView extends AppCompatImageView {
    // 边框宽度
    private int borderWidth;
    // 上边框内边距（左右，同产生左右距离）
    private int borderPadding;
    // 是否有边框
    private boolean borderLeft, borderTop, borderRight, borderBottom, borderCenter;
    // 边框颜色
    private int borderColor;
    // 边框画笔
    private Paint borderPaint;
    // 边框路径
    private Path borderPath;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes every flag stays false, so onDraw adds no lines at all.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BorderLayoutStyle, defStyleAttr, 0);
            borderLeft = ta.getBoolean(R.styleable.BorderLayoutStyle_my_border_left, false);
            borderTop = ta.getBoolean(R.styleable.BorderLayoutStyle_my_border_top, false);
            borderRight = ta.getBoolean(R.styleable.BorderLayoutStyle_my_border_right, false);
            borderBottom = ta.getBoolean(R.styleable.BorderLayoutStyle_my_border_bottom, false);
            borderCenter = ta.getBoolean(R.styleable.BorderLayoutStyle_my_border_center, false);

            // Width falls back to 1 pixel. Padding shortens both ends of each edge line; it does
            // not move the line inward.
            borderWidth = ta.getDimensionPixelSize(R.styleable.BorderLayoutStyle_my_border_width, 1);
            borderPadding = ta.getDimensionPixelOffset(R.styleable.BorderLayoutStyle_my_border_padding, 0);

            borderColor = ta.getColor(R.styleable.BorderLayoutStyle_my_border_color, ColorUtils.getColor(context, R.color.color_d8d8d8));

            ta.recycle();
        }

        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);

        borderPath = new Path();
    }

    // 重新绘制边框
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderLeft) {
            borderPath.reset();
            // The path sits half a stroke in from the edge because a stroke straddles its path.
            // With borderWidth 4 the line runs at x=2 and covers x=0..4, fully inside the view.
            // With borderPadding 10 and a height of 100 it spans y=10 to y=90.
            borderPath.moveTo(0 + borderWidth / 2f, 0 + borderPadding);
            borderPath.lineTo(0 + borderWidth / 2f, getHeight() - borderPadding);
            canvas.drawPath(borderPath, borderPaint);
        }
        if (borderTop) {
            borderPath.reset();
            borderPath.moveTo(0 + borderPadding, 0 + borderWidth / 2f);
            borderPath.lineTo(getWidth() - borderPadding, 0 + borderWidth / 2f);
            canvas.drawPath(borderPath, borderPaint);
        }
        if (borderRight) {
            borderPath.reset();
            borderPath.moveTo(getWidth() - borderWidth / 2f, 0 + borderPadding);
            borderPath.lineTo(getWidth() - borderWidth / 2f, getHeight() - borderPadding);
            canvas.drawPath(borderPath, borderPaint);
        }
        if (borderBottom) {
            borderPath.reset();
            borderPath.moveTo(0 + borderPadding, getHeight() - borderWidth / 2f);
            borderPath.lineTo(getWidth() - borderPadding, getHeight() - borderWidth / 2f);
            canvas.drawPath(borderPath, borderPaint);
        }
        // The middle line ignores padding and stroke offset and spans the full width.
        // getHeight()/2 is integer division, so a height of 101 puts the line at y=50.
        if (borderCenter) {
            borderPath.reset();
            borderPath.moveTo(0, getHeight()/2);
            borderPath.lineTo(getWidth(), getHeight()/2);
            canvas.drawPath(borderPath, borderPaint);
        }
    }
}
