/*
 * Draws up to four drawables around the text of a view whose text is always centered, placing each
 * one next to the measured text rather than at the view's edges. The constructor reads the
 * drawables and their optional pixel sizes from styled attributes into an array ordered left, top,
 * right, bottom. onDraw passes each non-null entry, with its index and sizes, to
 * drawCompoundDrawable. The drawables are painted by this class, not given to the TextView as
 * compound drawables, so the TextView reserves no room for them.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.melrovel.library.R;

public class DrawableCenterTextView extends AppCompatTextView {

    /**
     * A slot is null when its attribute is absent, and nothing is then drawn on that side.
     */
    private Drawable[] drawables;
    /**
     * A size of 0, the default when the attribute is unset, makes drawCompoundDrawable use the
     * drawable's intrinsic size instead.
     */
    private int leftDrawableWidth, topDrawableWidth, rightDrawableWidth, bottomDrawableWidth;
    private int leftDrawableHeight, topDrawableHeight, rightDrawableHeight, bottomDrawableHeight;

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // drawCompoundDrawable assumes the text sits centered in the padded area, so with another
        // gravity the drawables would no longer sit next to the text.
        setGravity(Gravity.CENTER);

        drawables = new Drawable[4];

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DrawableCenterTextView);
        drawables[0] = ta.getDrawable(R.styleable.DrawableCenterTextView_leftDrawable);
        drawables[1] = ta.getDrawable(R.styleable.DrawableCenterTextView_topDrawable);
        drawables[2] = ta.getDrawable(R.styleable.DrawableCenterTextView_rightDrawable);
        drawables[3] = ta.getDrawable(R.styleable.DrawableCenterTextView_bottomDrawable);
        leftDrawableWidth = ta.getDimensionPixelSize(R.styleable.DrawableCenterTextView_leftDrawableWidth, 0);
        topDrawableWidth = ta.getDimensionPixelSize(R.styleable.DrawableCenterTextView_topDrawableWidth, 0);
        rightDrawableWidth = ta.getDimensionPixelSize(R.styleable.DrawableCenterTextView_rightDrawableWidth, 0);
        bottomDrawableWidth = ta.getDimensionPixelSize(R.styleable.DrawableCenterTextView_bottomDrawableWidth, 0);
        leftDrawableHeight = ta.getDimensionPixelSize(R.styleable.DrawableCenterTextView_leftDrawableHeight, 0);
        topDrawableHeight = ta.getDimensionPixelSize(R.styleable.DrawableCenterTextView_topDrawableHeight, 0);
        rightDrawableHeight = ta.getDimensionPixelSize(R.styleable.DrawableCenterTextView_rightDrawableHeight, 0);
        bottomDrawableHeight = ta.getDimensionPixelSize(R.styleable.DrawableCenterTextView_bottomDrawableHeight, 0);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first, so the drawables paint over it wherever they overlap.
        super.onDraw(canvas);
        Drawable leftDrawable = drawables[0];
        Drawable topDrawable = drawables[1];
        Drawable rightDrawable = drawables[2];
        Drawable bottomDrawable = drawables[3];

        if (leftDrawable != null) {
            drawCompoundDrawable(leftDrawable, 0, leftDrawableWidth, leftDrawableHeight, canvas);
        }
        if (topDrawable != null) {
            drawCompoundDrawable(topDrawable, 1, topDrawableWidth, topDrawableHeight, canvas);
        }
        if (rightDrawable != null) {
            drawCompoundDrawable(rightDrawable, 2, rightDrawableWidth, rightDrawableHeight, canvas);
        }
        if (bottomDrawable != null) {
            drawCompoundDrawable(bottomDrawable, 3, bottomDrawableWidth, bottomDrawableHeight, canvas);
        }
    }


    /**
     * Bounds are computed from the center of the padded area and half the text size, then pushed
     * out by the compound drawable padding on the side given by position. The text measured is the
     * hint when the text is empty, or an empty string when the hint is null too. Example: width
     * 200 with no padding, text 80 px wide, drawable padding 8 and a 24 px left drawable give
     * centerX 100, textWidth 40, left = 100 - 40 - 8 - 24 = 28 and right = 52.
     */
    private void drawCompoundDrawable(Drawable drawable, int position, int drawableWidth, int drawableHeight, Canvas canvas) {
        if (drawableWidth == 0) drawableWidth = drawable.getIntrinsicWidth();
        if (drawableHeight == 0) drawableHeight = drawable.getIntrinsicHeight();
        int drawablePadding = getCompoundDrawablePadding();
        // The sum is halved in int arithmetic before it is widened to float, so an odd total drops
        // its half pixel: (201 + 10 - 0) / 2 gives 105.
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2;
        String str = getText().toString().isEmpty() ? (getHint() == null ? "" : getHint().toString()) : getText().toString();
        float textWidth = getPaint().measureText(str) / 2f;
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // Both values are half extents from the center. The height is the font's ascent-to-descent
        // span, not the bounds of the actual glyphs.
        float textHeight = (fontMetrics.descent - fontMetrics.ascent) / 2f;
        int left = 0, top = 0, right = 0, bottom = 0;
        switch (position) {
            case 0:
                left = (int) (centerX - textWidth - drawablePadding - drawableWidth);
                // drawableHeight / 2 is int division too, so a 25 px drawable is placed 12 px, not
                // 12.5 px, above centerY.
                top = (int) (centerY - drawableHeight / 2);
                right = left + drawableWidth;
                bottom = top + drawableHeight;
                break;
            case 1:
                left = (int) (centerX - drawableWidth / 2);
                top = (int) (centerY - textHeight - drawablePadding - drawableHeight);
                right = left + drawableWidth;
                bottom = top + drawableHeight;
                break;
            case 2:
                // The right drawable starts past the text's right edge plus the padding: with the
                // numbers above, 40 + 100 + 8 = 148.
                left = (int) (textWidth + centerX + drawablePadding);
                top = (int) (centerY - drawableHeight / 2);
                right = left + drawableWidth;
                bottom = top + drawableHeight;
                break;
            case 3:
                left = (int) (centerX - drawableWidth / 2);
                top = (int) (centerY + textHeight + drawablePadding);
                right = left + drawableWidth;
                bottom = top + drawableHeight;
                break;
        }
        drawable.setBounds(left, top, right, bottom);
        canvas.save();
        drawable.draw(canvas);
        canvas.restore();
    }
}
