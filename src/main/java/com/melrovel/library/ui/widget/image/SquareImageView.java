/*
 * Image view whose height is forced to equal its width. It can also outline its four edges with a
 * stroke whose presence, color and width come from XML attributes.
 */
package com.melrovel.library.ui.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.melrovel.library.R;

public class SquareImageView extends AppCompatImageView{
    private boolean hasBorder;
    private int borderColor;
    private int borderWidth;
    private Paint borderPaint;
    private Path borderPath;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults are no border, a fixed grey color and a width of 1 pixel.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderStyleable, defStyleAttr, 0);
        hasBorder = typedArray.getBoolean(R.styleable.BorderStyleable_xm_has_border, false);
        borderColor = typedArray.getColor(R.styleable.BorderStyleable_xm_border_color, Color.parseColor("#CAC8C8"));
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.BorderStyleable_xm_border_width, 1);
        typedArray.recycle();

        borderPaint = new Paint();
        borderPath = new Path();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setDither(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Only the width size is used, wrapped as an EXACTLY spec and passed for both dimensions.
        // Super therefore measures width × width whatever the height constraint was; a width of
        // 240 gives 240x240.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The lines run along the view edges, so only half of each stroke falls inside the view;
        // with borderWidth 2, one pixel shows. Because the measured width and height match,
        // getWidth and getHeight give the same value in these coordinates.
        if (hasBorder){
            borderPath.reset();
            borderPath.moveTo(0, 0);
            borderPath.lineTo(0, getWidth());
            canvas.drawPath(borderPath, borderPaint);

            borderPath.moveTo(0, 0);
            borderPath.lineTo(getHeight(), 0);
            canvas.drawPath(borderPath, borderPaint);

            borderPath.moveTo(getWidth(), 0);
            borderPath.lineTo(getWidth(), getHeight());
            canvas.drawPath(borderPath, borderPaint);

            borderPath.moveTo(0, getHeight());
            borderPath.lineTo(getWidth(), getHeight());
            canvas.drawPath(borderPath, borderPaint);
        }

    }
}
