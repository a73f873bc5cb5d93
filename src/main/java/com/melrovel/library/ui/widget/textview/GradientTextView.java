/*
 * Draws text with an optional horizontal or vertical linear gradient shader, with an optional
 * center stop. Colors, direction, center position and the on/off switch come from styled
 * attributes. onDraw builds the gradient once, on the first draw with hasGradient true, and sets
 * it on the paint, or removes any shader when the switch is off. setHasGradient turns the gradient
 * on or off at runtime and requests a redraw.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.melrovel.library.R;

/**
 * Linear gradient text
 */
public class GradientTextView extends AppCompatTextView {
    /**
     * gradient start color 默认紫色
     */
    private int startColor = Color.parseColor("#ffa665f6");
    /**
     * gradient center Color
     */
    private int centerColor;
    /**
     * gradient end Color 默认深紫色
     */
    private int endColor = Color.parseColor("#ff7940be");
    /**
     * orientation 默认水平
     */
    private int orientation = 1;
    /**
     * Locate Linear at which one point in the View
     */
    private float centerPercent = 0.5f;

    /**
     * False unless the attribute or setHasGradient turns it on, so by default the text draws with
     * no shader.
     */
    private boolean hasGradient;

    private LinearGradient gradient;
    private float gradientStartX;
    private float gradientEndX;
    private float gradientStartY;
    private float gradientEndY;

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.GradientsTextStyleable, defStyleAttr, 0);
            startColor = ta.getColor(R.styleable.GradientsTextStyleable_grtTextStartColor, startColor);
            centerColor = ta.getColor(R.styleable.GradientsTextStyleable_grtTextCenterColor, 0);
            endColor = ta.getColor(R.styleable.GradientsTextStyleable_grtTextEndColor, endColor);
            // The attribute value 0 (horizontal) is stored as 1 and any other value as 0, which
            // matches the test in onDraw.
            orientation = ta.getInt(R.styleable.GradientsTextStyleable_android_orientation, 0) == 0 ? 1 : 0;
            centerPercent = ta.getFloat(R.styleable.GradientsTextStyleable_grtTextCenterPercent, 0.5f);
            hasGradient = ta.getBoolean(R.styleable.GradientsTextStyleable_grtHasGradient, false);
            ta.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasGradient) {
            // Nothing clears the gradient once it is built, so its size and colors stay as they
            // were at the first gradient draw. Later size or color changes do not reach it.
            if (gradient == null) {
                if (orientation == 1) {
                    gradientStartX = 0;
                    gradientStartY = 0;
                    gradientEndX = getMeasuredWidth();
                    gradientEndY = 0;
                } else {
                    gradientStartX = 0;
                    gradientStartY = 0;
                    gradientEndX = 0;
                    gradientEndY = getMeasuredHeight();
                }
                int[] colors;
                float[] floats;
                if (centerColor != 0) {
                    colors = new int[]{startColor, centerColor, endColor};
                    floats = new float[]{0, centerPercent, 1};
                } else {
                    colors = new int[]{startColor, endColor};
                    floats = new float[]{0, 1};
                }
                gradient = new LinearGradient(gradientStartX, gradientStartY, gradientEndX, gradientEndY, colors, floats, Shader.TileMode.CLAMP);
            }
            getPaint().setShader(gradient);
        } else {
            // Clearing the shader makes the text draw in its normal text color again after the
            // gradient is switched off.
            getPaint().setShader(null);
        }

        super.onDraw(canvas);
    }

    /**
     * @param hasGradient Should have linear gradients
     */
    public void setHasGradient(boolean hasGradient) {
        this.hasGradient = hasGradient;
        invalidate();
    }

    public int getStartColor() {
        return startColor;
    }

    public void setStartColor(int startColor) {
        // Only stores the color. No redraw is requested, and a gradient that is already built
        // keeps its old start color.
        this.startColor = startColor;
    }

    public int getEndColor() {
        return endColor;
    }
}
