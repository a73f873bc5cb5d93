/*
 * Lays out three single-line AppCompatTextViews, created in the constructor and added as children
 * 0, 1 and 2, either in a row or in a column, with optional horizontal lines drawn along the top
 * and bottom edges. Styled attributes are read once in initAttributes into fields that initViews
 * then applies to the children, so the two must run in that order. onMeasure sums the children's
 * sizes, the two gaps and the padding along the main axis and takes the largest child across it.
 * onLayout then places each child centred across that axis, using the same gaps. Public setters
 * and getters forward to the three children after construction.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;

/**
 * 文字 + 文字 + 文字布局
 */
public class TextTextTextLayout extends ViewGroup {
    private int gravity = Gravity.CENTER;
    private AppCompatTextView leftView;
    private AppCompatTextView rightView;
    private AppCompatTextView middleView;
    private String leftText;
    private String middleText;
    private String rightText;

    /**
     * Kept so that initViews can build the children and initAttributes can resolve resources after
     * the constructor stores it.
     */
    private Context context;
    /**
     * Plain number read with getInt and applied in sp units, so a value of 13 gives 13sp text; the
     * same holds for the middle and right sizes.
     */
    private int leftTextSize;//文字大小
    private int leftTextColor;
    private int middleTextSize;
    private int middleTextColor;
    private int rightTextSize;
    private int rightTextColor;
    /**
     * Pixel gap placed before the middle child, horizontally in a row and vertically in a column,
     * and counted once in the measured size.
     */
    private int middleMargin;//两个文字间距
    /**
     * Pixel gap placed before the right child, after the middle one, in either orientation;
     * defaults to 15dp.
     */
    private int rightMargin;//右边文字间距
    /**
     * Positive values give the right child a fixed pixel width; 0 leaves it wrapping its content.
     */
    private int rightWidth;//右边文字宽
    /**
     * Same rule as rightWidth, applied to the right child's height.
     */
    private int rightHeight;
    /**
     * Read from android:orientation; the default 0 (Gravity.NO_GRAVITY) selects the row layout,
     * and any other value stacks the children in a column.
     */
    private int orientation = Gravity.NO_GRAVITY;
    private int drawablePadding;
    private Drawable leftDrawable;
    private Drawable rightBackground;
    private boolean rightGravityCenter;
    private boolean rightBold;
    private boolean textBetween;
    private int textDiffDistance;//左右文字差量

    /**
     * The top and bottom flags decide whether borderPaint and borderPath are created at all, and
     * onDraw reads those objects only under the same flags.
     */
    private boolean topBorder;
    private boolean bottomBorder;
    private Paint borderPaint;
    private Path borderPath;
    /**
     * Stroke width in pixels, defaulting to 1 px; it also sets how far the line sits from the edge
     * so the stroke stays inside the view.
     */
    private int borderWidth;
    /**
     * Horizontal inset applied to both ends of each border line.
     */
    private int borderPadding;
    private int borderColor;


    public TextTextTextLayout(Context context) {
        this(context, null);
    }

    public TextTextTextLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextTextTextLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs);
        initViews();
    }

    private void initAttributes(AttributeSet attrs) {
        // Pixel defaults for the gaps and the drawable padding, used only when the layout XML
        // leaves those attributes unset.
        int margin_10 = ScreenUtils.dpToPx(context, 10);
        int margin_15 = ScreenUtils.dpToPx(context, 15);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextTextTextStyleable);
        leftTextSize = typedArray.getInt(R.styleable.TextTextTextStyleable_tttLeftTextSize, 13);
        int colorRes = ColorUtils.getColor(context, R.color.color_999999);
        leftTextColor = typedArray.getColor(R.styleable.TextTextTextStyleable_tttLeftTextColor, colorRes);
        middleTextSize = typedArray.getInt(R.styleable.TextTextTextStyleable_tttMiddleTextSize, 13);
        int defaultMiddleColor = ColorUtils.getColor(context, R.color.color_333333);
        middleTextColor = typedArray.getColor(R.styleable.TextTextTextStyleable_tttMiddleTextColor, defaultMiddleColor);

        rightTextSize = typedArray.getInt(R.styleable.TextTextTextStyleable_tttRightTextSize, 12);
        int defaultRightColor = ColorUtils.getColor(context, R.color.color_666666);
        rightTextColor = typedArray.getColor(R.styleable.TextTextTextStyleable_tttRightTextColor, defaultRightColor);
        rightWidth = typedArray.getDimensionPixelOffset(R.styleable.TextTextTextStyleable_tttRightTextWidth, 0);
        rightHeight = typedArray.getDimensionPixelOffset(R.styleable.TextTextTextStyleable_tttRightTextHeight, 0);
        rightMargin = typedArray.getDimensionPixelSize(R.styleable.TextTextTextStyleable_tttRightTextMargin, margin_15);
        drawablePadding = typedArray.getDimensionPixelSize(R.styleable.TextTextTextStyleable_tttDrawablePadding, margin_10);
        middleMargin = typedArray.getDimensionPixelOffset(R.styleable.TextTextTextStyleable_tttMiddleTextMargin, margin_10);
        textDiffDistance = typedArray.getDimensionPixelOffset(R.styleable.TextTextTextStyleable_tttTextDiffDistance, 0);
        rightBold = typedArray.getBoolean(R.styleable.TextTextTextStyleable_tttRightTextBold, false);
        textBetween = typedArray.getBoolean(R.styleable.TextTextTextStyleable_tttTextBetween, false);
        rightGravityCenter = typedArray.getBoolean(R.styleable.TextTextTextStyleable_ttaRightTextGravityCenterBackground, true);
        leftDrawable = typedArray.getDrawable(R.styleable.TextTextTextStyleable_tttLeftTextDrawable);
        rightBackground = typedArray.getDrawable(R.styleable.TextTextTextStyleable_ttaRightTextBackground);
        gravity = typedArray.getInt(R.styleable.TextTextTextStyleable_android_gravity, Gravity.CENTER);
        orientation = typedArray.getInt(R.styleable.TextTextTextStyleable_android_orientation, Gravity.NO_GRAVITY);
        leftText = typedArray.getString(R.styleable.TextTextTextStyleable_tttLeftText);
        middleText = typedArray.getString(R.styleable.TextTextTextStyleable_tttMiddleText);
        rightText = typedArray.getString(R.styleable.TextTextTextStyleable_tttRightText);
        topBorder = typedArray.getBoolean(R.styleable.TextTextTextStyleable_tttTopBorder, false);
        bottomBorder = typedArray.getBoolean(R.styleable.TextTextTextStyleable_tttBottomBorder, false);
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.TextTextTextStyleable_tttBorderStrokeWidth, 1);
        borderPadding = typedArray.getDimensionPixelOffset(R.styleable.TextTextTextStyleable_tttBorderPadding, 0);
        borderColor = typedArray.getColor(R.styleable.TextTextTextStyleable_tttBorderColor, ColorUtils.getColor(context, R.color.color_d8d8d8));
        // Recycled only after every attribute has been read; reading from it afterwards is not
        // allowed.
        typedArray.recycle();

        // ViewGroup skips onDraw by default, so without this the border lines would never be
        // painted.
        setWillNotDraw(false);
        if (topBorder || bottomBorder) {
            borderPaint = new Paint();
            borderPaint.setDither(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setAntiAlias(true);
            borderPath = new Path();
        }
    }

    /**
     * Reads the fields filled by initAttributes, so it must run after them.
     */
    private void initViews() {
        leftView = new AppCompatTextView(context);
        middleView = new AppCompatTextView(context);
        rightView = new AppCompatTextView(context);

        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftTextSize);
        leftView.setEllipsize(TextUtils.TruncateAt.END);
        leftView.setTextColor(leftTextColor);
        leftView.setLines(1);
        leftView.setText(leftText);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        // Padding is applied only when a drawable exists, so plain text gets no leading gap.
        leftView.setCompoundDrawablePadding(leftDrawable == null ? 0 : drawablePadding);

        middleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, middleTextSize);
        middleView.setEllipsize(TextUtils.TruncateAt.END);
        middleView.setTextColor(middleTextColor);
        middleView.setLines(1);
        middleView.setText(middleText);
        middleView.setGravity(Gravity.CENTER_VERTICAL);

        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSize);
        rightView.setText(rightText);
        rightView.setLines(1);
        rightView.setTextColor(rightTextColor);
        rightView.setEllipsize(TextUtils.TruncateAt.END);
        // When false, the right child keeps the TextView's default gravity.
        if (rightGravityCenter) {
            rightView.setGravity(Gravity.CENTER);
        }
        if (rightBold) {
            rightView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (rightBackground != null) {
            rightView.setBackgroundDrawable(rightBackground);
        }

        // The order of these calls fixes the child indices 0, 1 and 2 that onMeasure and onLayout
        // rely on. Left and middle take the default wrap-content params, while the right child may
        // get a fixed size.
        addView(leftView);
        addView(middleView);
        addView(rightView, new LayoutParams(rightWidth > 0 ? rightWidth : LayoutParams.WRAP_CONTENT, rightHeight > 0 ? rightHeight : LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // All sizing assumes exactly the three children built in initViews.
        if (getChildCount() == 3) {
            // 0 means the spec was not EXACTLY, so the size computed from the children is used. An
            // EXACTLY spec of size 0 also returns 0 and therefore falls back to the computed size.
            int withExact = exactWidth(widthMeasureSpec);
            int heightExact = exactHeight(heightMeasureSpec);

            View v0, v1, v2;
            v0 = getChildAt(0);
            v1 = getChildAt(1);
            v2 = getChildAt(2);
            if (orientation == Gravity.NO_GRAVITY) {
                measureChildren(widthMeasureSpec, heightMeasureSpec);
                // Example: children 100, 80 and 60 px wide with gaps of 30 and 45 px and no
                // padding give 100 + 80 + 60 + 30 + 45 = 315 px. Under an AT_MOST limit of 300 the
                // width becomes 300.
                int width = v0.getMeasuredWidth() + v1.getMeasuredWidth() + v2.getMeasuredWidth() + middleMargin + rightMargin + getPaddingLeft() + getPaddingRight();
                int height = Math.max(Math.max(v0.getMeasuredHeight(), v1.getMeasuredHeight()), v2.getMeasuredHeight()) + getPaddingTop() + getPaddingBottom();
                // A wrap-content width stays within the parent's maximum.
                if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                    width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
                }
                setMeasuredDimension(withExact == 0 ? width : withExact, heightExact == 0 ? height : heightExact);
            } else {
                measureChildren(widthMeasureSpec, heightMeasureSpec);

                int width = Math.max(Math.max(v0.getMeasuredWidth(), v1.getMeasuredWidth()), v2.getMeasuredWidth()) + getPaddingLeft() + getPaddingRight();
                // Column case: the heights add up with the gaps (for example 20 + 20 + 20 + 30 +
                // 45 = 135 px), while the width is the widest child plus the horizontal padding.
                int height = v0.getMeasuredHeight() + v1.getMeasuredHeight() + v2.getMeasuredHeight() + middleMargin + rightMargin + getPaddingTop() + getPaddingBottom();
                setMeasuredDimension(withExact == 0 ? width : withExact, heightExact == 0 ? height : heightExact);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View v0, v1, v2;
        v0 = getChildAt(0);
        v1 = getChildAt(1);
        v2 = getChildAt(2);
        // Row case: x positions accumulate from the left padding, and each child is centred
        // vertically in the full measured height.
        if (orientation == Gravity.NO_GRAVITY) {
            int topOffset;
            int bottomOffset;
            int rightOffset;
            int leftOffset;
            // 左边bounds
            rightOffset = getPaddingLeft() + v0.getMeasuredWidth();
            // Centring: bottom = height / 2 + child height / 2 and top = bottom - child height.
            // With a 60 px view and a 20 px child this gives 40 and 20.
            bottomOffset = getMeasuredHeight() / 2;
            bottomOffset += (v0.getMeasuredHeight() / 2);
            leftOffset = rightOffset - v0.getMeasuredWidth();
            topOffset = bottomOffset - v0.getMeasuredHeight();
            v0.layout(leftOffset, topOffset, rightOffset, bottomOffset);

            // 中间bounds
            rightOffset += (v1.getMeasuredWidth() + middleMargin);
            bottomOffset = getMeasuredHeight() / 2;
            bottomOffset += (v1.getMeasuredHeight() / 2);
            leftOffset = rightOffset - v1.getMeasuredWidth();
            topOffset = bottomOffset - v1.getMeasuredHeight();
            v1.layout(leftOffset, topOffset, rightOffset, bottomOffset);

            // 右边bounds
            rightOffset += (v2.getMeasuredWidth() + rightMargin);
            bottomOffset = getMeasuredHeight() / 2;
            bottomOffset += (v2.getMeasuredHeight() / 2);
            leftOffset = rightOffset - v2.getMeasuredWidth();
            topOffset = bottomOffset - v2.getMeasuredHeight();
            v2.layout(leftOffset, topOffset, rightOffset, bottomOffset);
        } else {
            int topOffset;
            int bottomOffset;
            int rightOffset;
            int leftOffset;
            // 左边bounds
            rightOffset = getMeasuredWidth() / 2;
            rightOffset += (v0.getMeasuredWidth() / 2);
            // The first child's top is 0, so its bottom equals its own height.
            bottomOffset = v0.getMeasuredHeight();
            leftOffset = rightOffset - v0.getMeasuredWidth();
            topOffset = bottomOffset - v0.getMeasuredHeight();
            v0.layout(leftOffset, topOffset, rightOffset, bottomOffset);

            // 中间bounds
            rightOffset = getMeasuredWidth() / 2;
            rightOffset += (v1.getMeasuredWidth() / 2);
            // bottomOffset still holds the first child's bottom. Example: heights of 20 px and a
            // 30 px gap put the middle child at 50..70.
            bottomOffset += (v1.getMeasuredHeight() + middleMargin);
            leftOffset = rightOffset - v1.getMeasuredWidth();
            topOffset = bottomOffset - v1.getMeasuredHeight();
            v1.layout(leftOffset, topOffset, rightOffset, bottomOffset);

            // 右边bounds
            rightOffset = getMeasuredWidth() / 2;
            rightOffset += (v2.getMeasuredWidth() / 2);
            // Continues from the middle child's bottom, so the right child begins rightMargin px
            // below it.
            bottomOffset += (v2.getMeasuredHeight() + rightMargin);
            leftOffset = rightOffset - v2.getMeasuredWidth();
            topOffset = bottomOffset - v2.getMeasuredHeight();
            v2.layout(leftOffset, topOffset, rightOffset, bottomOffset);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制顶部分隔线
        if (topBorder) {
            borderPath.reset();
            // A stroke is centred on its path, so drawing at half the stroke width keeps the line
            // inside the view. A 2 px stroke at y = 1 covers rows 0 to 2.
            borderPath.moveTo(borderPadding + 0, (float) (0 + (borderWidth / 2.0)));
            borderPath.lineTo(getWidth() - borderPadding, (float) (0 + (borderWidth / 2.0)));
            canvas.drawPath(borderPath, borderPaint);
        }
        if (bottomBorder) {
            borderPath.reset();
            // Mirror of the top line: half a stroke above the bottom edge keeps the whole line
            // visible.
            borderPath.moveTo(borderPadding + 0, (float) (getHeight() - (borderWidth / 2.0)));
            borderPath.lineTo(getWidth() - borderPadding, (float) (getHeight() - (borderWidth / 2.0)));
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    /**
     * Returns the spec size only in EXACTLY mode. UNSPECIFIED and AT_MOST both yield 0, which
     * onMeasure reads as a request to size from the children.
     */
    private int exactWidth(int widthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                result = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:

                break;
            case MeasureSpec.AT_MOST:

                break;
        }
        return result;
    }

    /**
     * Height counterpart of exactWidth with the same 0-means-compute rule.
     */
    private int exactHeight(int heightMeasureSpec) {
        int result = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                result = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:

                break;
            case MeasureSpec.AT_MOST:

                break;
        }
        return result;
    }

    /**
     * These overloads set the left child's text. A resource id of 0 is ignored, because 0 is never
     * a valid resource.
     */
    public void setText(int textId) {
        if (leftView != null && textId != 0)
            leftView.setText(textId);
    }

    public void setText(String text) {
        if (leftView != null)
            leftView.setText(text);
    }

    public void setText(CharSequence text) {
        if (leftView != null)
            leftView.setText(text);
    }

    public void setMiddleText(@StringRes int textId) {
        if (middleView != null && textId != 0)
            middleView.setText(textId);
    }

    public void setMiddleText(String text) {
        if (middleView != null)
            middleView.setText(text);
    }

    public void setMiddleText(CharSequence text) {
        if (middleView != null)
            middleView.setText(text);
    }

    public void setRightText(@StringRes int textId) {
        if (rightView != null && textId != 0)
            rightView.setText(textId);
    }

    public void setRightText(String text) {
        if (rightView != null)
            rightView.setText(text);
    }

    public void setRightText(CharSequence text) {
        if (rightView != null)
            rightView.setText(text);
    }

    /**
     * Returns the left text passed through StringUtils.trimCharSequence. It returns null only if
     * leftView is absent, while getMiddleTextValue returns "" in the same case.
     */
    public String getText() {
        return leftView == null ? null : StringUtils.trimCharSequence(leftView.getText());
    }

    public AppCompatTextView getMiddleTextView() {
        return middleView;
    }

    /**
     * Falls back to "" rather than null when the middle view is missing.
     */
    public String getMiddleTextValue() {
        return middleView == null ? "" : StringUtils.trimCharSequence(middleView.getText());
    }

    public AppCompatTextView getRightTextView() {
        return rightView;
    }
}
