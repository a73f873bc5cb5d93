/*
 * Draws text with a linear gradient shader and can force the view's height to a fixed ratio of its
 * width. Styled attributes set the colors, direction, center stop, ratio and whether the gradient
 * is used at all. onDraw builds the gradient lazily, and onSizeChanged drops it so the next draw
 * rebuilds it for the new size. Separately, onTouchEvent reports taps on the TextView's own
 * compound drawables to a listener, passing 0 to 3 for left, top, right and bottom.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.melrovel.library.R;
import com.melrovel.library.listener.OnTabSelectedListener;
import com.melrovel.library.util.ColorUtils;

public class GradientRatioTextView extends AppCompatTextView {
    /**
     * gradient start color
     */
    private int startColor;
    /**
     * gradient center Color
     */
    private int centerColor;
    /**
     * gradient end Color
     */
    private int endColor;
    /**
     * orientation
     */
    private int orientation = 0;
    /**
     * Locate Linear at which one point in the View
     */
    private float centerPercent = 0.5f;

    /**
     * Height-to-width multiplier used by onMeasure. The default of 0 leaves the superclass
     * measurement untouched.
     */
    private float ratio = 0.0f;
    /**
     * Defaults to true when attributes are given. Without an AttributeSet it keeps the field
     * default false, and no shader is set.
     */
    private boolean hasGradient;

    private LinearGradient gradient;
    private float gradientStartX;
    private float gradientEndX;
    private float gradientStartY;
    private float gradientEndY;

    public GradientRatioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    public GradientRatioTextView(Context context) {
        this(context, null);
    }

    public GradientRatioTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.GradientsTextStyleable, defStyleAttr, 0);
            // The fallback colors come from the library's color resources through ColorUtils and
            // apply only when the attribute is unset.
            startColor = ta.getColor(R.styleable.GradientsTextStyleable_grtTextStartColor, ColorUtils.getColor(getContext(), R.color.color_main));
            // A value of 0 means no center color and gives a two-stop gradient, so a fully
            // transparent black center cannot be chosen.
            centerColor = ta.getColor(R.styleable.GradientsTextStyleable_grtTextCenterColor, 0);
            endColor = ta.getColor(R.styleable.GradientsTextStyleable_grtTextEndColor, ColorUtils.getColor(getContext(), R.color.color_main_deep));
            // A value of 0 (horizontal) runs the gradient along x. Any other value runs it along y.
            orientation = ta.getInt(R.styleable.GradientsTextStyleable_android_orientation, 0);
            centerPercent = ta.getFloat(R.styleable.GradientsTextStyleable_grtTextCenterPercent, 0.5f);
            ratio = ta.getFloat(R.styleable.GradientsTextStyleable_grtRatio, 0f);
            hasGradient = ta.getBoolean(R.styleable.GradientsTextStyleable_grtHasGradient, true);
            ta.recycle();
        }
        // Runs after the attributes are parsed; 16dp is used only when no textSize is set.
        TypedArray sizeTa = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize}, defStyleAttr, 0);
        boolean hasTextSize = sizeTa.hasValue(0);
        sizeTa.recycle();
        if (!hasTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the cached gradient makes onDraw rebuild it from the new measured width or
        // height.
        gradient = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height becomes ratio times the size in the width spec, whatever that spec's mode.
        // For example, ratio 0.5 and a width spec of 300 give a 300 x 150 view.
        if (ratio > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) (ratio * width));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasGradient) {
            // Built on first draw and after each size change, from the size measured at that
            // moment. Later color changes reuse it.
            if (gradient == null) {
                if (orientation == 0) {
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
                // centerPercent places the middle stop as a fraction of the gradient length, so
                // 0.5 puts it halfway. The two-color case does not use it.
                if (centerColor != 0) {
                    colors = new int[]{startColor, centerColor, endColor};
                    floats = new float[]{0, centerPercent, 1};
                } else {
                    colors = new int[]{startColor, endColor};
                    floats = new float[]{0, 1};
                }
                gradient = new LinearGradient(gradientStartX, gradientStartY, gradientEndX, gradientEndY, colors, floats, Shader.TileMode.CLAMP);
            }
            // The shader stays on the paint after drawing. When hasGradient is false, this method
            // leaves the paint's shader as it already is.
            getPaint().setShader(gradient);
        }
        super.onDraw(canvas);
    }

    /**
     * Receives the drawable taps. While it is null, taps are still tested but nothing is called.
     */
    private OnTabSelectedListener clickListener;

    public void setOnCompoundDrawableClickListener(OnTabSelectedListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Refreshed from getCompoundDrawables on every touch event, so it matches the drawables set at
     * that moment.
     */
    private Drawable[] drawables;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each side is tested on its own, so one ACTION_UP near a corner can call the listener
        // twice, for example with 0 and then 1. The other axis is not checked, so a left tap
        // counts at any y. Example: left padding 10 and a 24 px intrinsic width accept 10 < x <
        // 34.
        drawables = getCompoundDrawables();
        if (drawables[0] != null) {
            // Only on ACTION_UP, and only when the touch falls in a strip as wide (or, for the top
            // and bottom drawables, as tall) as the drawable, just inside the padding of its own
            // side.
            boolean isInner = (event.getAction() == MotionEvent.ACTION_UP) && (event.getX() > getPaddingLeft())
                    && (event.getX() < getPaddingLeft() + drawables[0].getIntrinsicWidth());
            if (isInner && clickListener != null) {
                clickListener.onTabSelected(this, 0);
            }
        }
        if (drawables[1] != null) {
            boolean isInner = (event.getAction() == MotionEvent.ACTION_UP) && (event.getY() > getPaddingTop())
                    && (event.getY() < getPaddingTop() + drawables[1].getIntrinsicHeight());
            if (isInner && clickListener != null) {
                clickListener.onTabSelected(this, 1);
            }
        }
        if (drawables[2] != null) {
            // The right strip is measured back from the inner edge of the right padding: width
            // 200, right padding 10 and a 24 px drawable accept 166 < x < 190.
            boolean isInner = (event.getAction() == MotionEvent.ACTION_UP) && (event.getX() > getWidth() - getPaddingRight() - drawables[2].getIntrinsicWidth())
                    && (event.getX() < (getWidth() - getPaddingRight()));
            if (isInner && clickListener != null) {
                clickListener.onTabSelected(this, 2);
            }
        }
        if (drawables[3] != null) {
            boolean isInner = (event.getAction() == MotionEvent.ACTION_UP) && (event.getY() > getHeight() - getPaddingBottom() - drawables[3].getIntrinsicHeight())
                    && (event.getY() < (getHeight() - getPaddingBottom()));
            if (isInner && clickListener != null) {
                clickListener.onTabSelected(this, 3);
            }
        }

        // The event always goes on to the TextView's own handling, so the view's normal touch
        // processing runs after any callback.
        return super.onTouchEvent(event);
    }
}
