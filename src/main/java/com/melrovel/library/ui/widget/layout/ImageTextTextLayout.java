/*
 * Builds a row or column of an image, a primary label and a secondary label entirely in the
 * constructor, from the ImageTextStyleable attributes. The three children are created and added
 * once, in that order, with sizes, colors, line limits, margins and an optional trailing arrow
 * taken from XML. The orientation read from XML decides which margins, weight and gravity apply.
 * The public setters only change content on those existing children and never rebuild the layout.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.melrovel.library.R;
import com.melrovel.library.util.ScreenUtils;

public class ImageTextTextLayout extends LinearLayout {
    private Context context;
    private AppCompatImageView imageView;
    private AppCompatTextView textView;
    private AppCompatTextView secondTextView;
    /**
     * Text sizes are plain integers applied in sp, so 16 means 16sp; an imageSrc of 0 leaves the
     * image view empty.
     */
    private int imageSrc, textSize, textColor, secondTextSize, secondTextColor, leftMargin, topMargin, arrowSrc;
    private boolean textWeight, hasArrow;
    private String text, secondText;
    //布局方向,0:水平，1:垂直
    private int orientation;
    //默认 1 行
    private int lines = 1;

    public ImageTextTextLayout(Context context) {
        this(context, null);
    }

    public ImageTextTextLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextTextLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray ta = this.context.obtainStyledAttributes(attrs, R.styleable.ImageTextStyleable);
        imageSrc = ta.getResourceId(R.styleable.ImageTextStyleable_itaImageSrc, 0);
        arrowSrc = ta.getResourceId(R.styleable.ImageTextStyleable_itaArrowSrc, R.mipmap.icon_arrow_more_grey);
        textSize = ta.getInt(R.styleable.ImageTextStyleable_itaTextSize, 16);
        textColor = ta.getColor(R.styleable.ImageTextStyleable_itaTextColor, Color.parseColor("#2b2b2b"));
        secondTextSize = ta.getInt(R.styleable.ImageTextStyleable_itaSecondTextSize, 16);
        secondTextColor = ta.getColor(R.styleable.ImageTextStyleable_itaSecondTextColor, Color.parseColor("#2b2b2b"));
        leftMargin = ta.getDimensionPixelSize(R.styleable.ImageTextStyleable_itaLeftMargin, 0);
        topMargin = ta.getDimensionPixelSize(R.styleable.ImageTextStyleable_itaTopMargin, 0);
        text = ta.getString(R.styleable.ImageTextStyleable_itaText);
        secondText = ta.getString(R.styleable.ImageTextStyleable_itaSecondText);
        textWeight = ta.getBoolean(R.styleable.ImageTextStyleable_itaTextWeight, false);
        hasArrow = ta.getBoolean(R.styleable.ImageTextStyleable_itaHasArrow, false);
        lines = ta.getInt(R.styleable.ImageTextStyleable_android_lines, 1);

        ta.recycle();
        // Orientation comes from android:orientation, which the LinearLayout constructor has
        // already read. It is sampled only here, so changing it later does not redo the margins,
        // weight or gravity chosen below.
        orientation = getOrientation();
        LinearLayout.LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (orientation == LinearLayout.HORIZONTAL) {
            setGravity(Gravity.CENTER_VERTICAL);
            // Zero width with weight 1 makes the primary label take all width left after the image
            // and the secondary label, which pushes the secondary label to the end of the row.
            if (textWeight) {
                params1.width = 0;
                params1.weight = 1;
            }
            params1.leftMargin = leftMargin;
        } else {
            setGravity(Gravity.CENTER_HORIZONTAL);
            params1.topMargin = topMargin;
            params2.topMargin = topMargin;
        }

        imageView = new AppCompatImageView(this.context);
        textView = new AppCompatTextView(this.context);
        secondTextView = new AppCompatTextView(this.context);
        // Without itaImageSrc the id stays 0 and the image view is still added, just without a
        // drawable.
        if (imageSrc > 0) {
            imageView.setImageResource(imageSrc);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(textColor);
        textView.setText(text);

        // One line with an end ellipsis is the fallback. A lines value of 0 or less keeps it, so
        // android:lines="0" still shows one line, while 3 allows three lines before the ellipsis.
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        if (lines > 0) {
            textView.setLines(lines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, secondTextSize);
        secondTextView.setTextColor(secondTextColor);
        secondTextView.setGravity(Gravity.CENTER_VERTICAL);
        secondTextView.setText(secondText);

        secondTextView.setLines(1);
        secondTextView.setEllipsize(TextUtils.TruncateAt.END);
        // The arrow is the right compound drawable of the secondary label, so it moves with that
        // text and taps on it reach that label's click listener. When itaArrowSrc is unset it
        // falls back to the grey arrow mipmap, sitting 6dp from the text.
        if (hasArrow && arrowSrc > 0) {
            secondTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowSrc, 0);
            secondTextView.setCompoundDrawablePadding(ScreenUtils.dpToPx(this.context, 6));
        }
        // Only in the layout preview, a placeholder fills a missing second text so the row is
        // visible there.
        if (this.isInEditMode() && (secondText == null)) {
            secondTextView.setText("内容");
        }

        // The image gets default layout params with no margins, and the add order fixes the visual
        // order: image, label, secondary label.
        addView(imageView);
        addView(textView, params1);
        addView(secondTextView, params2);
    }

    /**
     * Turning clicks off also sets the main color as the background. Turning them on leaves
     * whatever background is current.
     */
    public void setClickableWithBackground(boolean clickable) {
        setClickable(clickable);
        if (!clickable) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_main));
        }
    }

    public void setText(@StringRes int text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setSecondText(@StringRes int text) {
        if (secondTextView != null) {
            secondTextView.setText(text);
        }
    }

    public void setSecondText(String text) {
        if (secondTextView != null) {
            secondTextView.setText(text);
        }
    }

    public void setImageSrc(@DrawableRes int imageRes) {
        if (imageView != null) {
            imageView.setImageResource(imageRes);
        }
    }

    /**
     * Only the secondary label, including its arrow, receives this listener; taps on the image or
     * the primary label are not routed to it.
     */
    public void setSecondTextClickListener(OnClickListener onClickListener) {
        if (secondTextView != null) {
            secondTextView.setOnClickListener(onClickListener);
        }
    }
}
