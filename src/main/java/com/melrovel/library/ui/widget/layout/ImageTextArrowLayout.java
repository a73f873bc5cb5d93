/*
 * A single-row item built in code from three children: an icon on the left, one line of text cut
 * with an ellipsis at its end, and an arrow at the right edge. The constructor first reads the
 * ImageTextStyleable attributes into fields, and then initViews creates and adds the views in the
 * order icon, text, arrow. Measuring and layout find the children by that index order. onMeasure
 * limits the text width so that all three fit, and the setters change the child views directly
 * after construction.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.R;
import com.melrovel.library.util.ScreenUtils;

public class ImageTextArrowLayout extends ViewGroup {
	private AppCompatImageView iconView;
	private AppCompatTextView textView;
	private AppCompatImageView arrowView;
	/**
	 * Kept for initViews and setClickableWithBackground, which create views and resolve colours
	 * after initAttributes sets it.
	 */
	private Context context;
	private int iconResId;
	private int arrowResId;
	private String text;
	/**
	 * Text size in sp, read as a plain integer that defaults to 14.
	 */
	private int textSize;
	private int textColor;
	private int orientation;
	/**
	 * Gap between the icon and the text; defaults to 15 dp.
	 */
	private int leftMargin;
	private int topMargin;
	private ClickListener clickListener;
	
	public ImageTextArrowLayout(Context context) {
		this(context, null);
	}
	
	public ImageTextArrowLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageTextArrowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Order matters: initViews reads the context and fields that initAttributes sets.
		initAttributes(context, attrs);
		initViews();
	}
	
	private void initAttributes(Context context, AttributeSet attrs) {
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageTextStyleable);
		iconResId = ta.getResourceId(R.styleable.ImageTextStyleable_itaImageSrc, 0);
		// Without itaArrowSrc the arrow falls back to icon_arrow_more_grey; without itaImageSrc
		// the icon resource stays 0.
		arrowResId = ta.getResourceId(R.styleable.ImageTextStyleable_itaArrowSrc, R.mipmap.icon_arrow_more_grey);
		textSize = ta.getInt(R.styleable.ImageTextStyleable_itaTextSize, 14);
		textColor = ta.getColor(R.styleable.ImageTextStyleable_itaTextColor, ContextCompat.getColor(context, R.color.color_333333));
		leftMargin = ta.getDimensionPixelSize(R.styleable.ImageTextStyleable_itaLeftMargin, ScreenUtils.dpToPx(context, 15));
		topMargin = ta.getDimensionPixelOffset(R.styleable.ImageTextStyleable_itaTopMargin, ScreenUtils.dpToPx(context, 10));
		orientation = ta.getInt(R.styleable.ImageTextStyleable_android_orientation, 0);
		text = ta.getString(R.styleable.ImageTextStyleable_itaText);
		ta.recycle();
		
		// Only the layout editor preview gets placeholder text when itaText is missing.
		if (isInEditMode()) {
    		if (text == null) {
				// the text view does not exist yet, so the placeholder goes through the field
				text = "文本";
			}
		}
	}
	
	private void initViews() {
		// All three children wrap their content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		iconView = new AppCompatImageView(context);
		textView = new AppCompatTextView(context);
		arrowView = new AppCompatImageView(context);
		
		iconView.setImageResource(iconResId);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		textView.setTextColor(textColor);
		textView.setText(text);
		// The text stays on one line and is cut with an ellipsis once onMeasure gives it a maximum
		// width.
		textView.setLines(1);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setText(text);
		arrowView.setImageResource(arrowResId);
		
		addView(iconView, params);
		addView(textView, params);
		addView(arrowView, params);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both passes act only when there are exactly three children, the ones initViews adds;
		// with any other count they return early.
		if (getChildCount() != 3) {
			return;
		}
		// Width and height come from the specs only in EXACTLY mode and are zero otherwise. A zero
		// height selects the wrap-content path below.
		int measureWidth = getWidthSpecSize(widthMeasureSpec);
		int measureHeight = getHeightSpecSize(heightMeasureSpec);
		int verticalPadding = 0;
		// Without an exact height, both vertical paddings become the larger of the two, which
		// keeps the content centred. With an exact height, both are set to zero.
		if (measureHeight == 0) {
			verticalPadding = Math.max(getPaddingTop(), getPaddingBottom());
		}
		
		setPadding(getPaddingLeft(), verticalPadding, getPaddingRight(), verticalPadding);
		
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		
		// For example, a 360 px width, a 24 px icon, a 16 px arrow, a 15 px margin counted twice
		// and 15 px side paddings leave 360 - 24 - 16 - 30 - 30 = 260 px for the text.
		int textMaxWidth = measureWidth - getChildAt(0).getMeasuredWidth() - getChildAt(2).getMeasuredWidth() - leftMargin * 2 - getPaddingLeft() - getPaddingRight();
		View child = getChildAt(1);
		if (child instanceof AppCompatTextView) {
			((AppCompatTextView) child).setMaxWidth(textMaxWidth);
			// Measured again so the text's width keeps to that maximum.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
		}
		
		// The wrap-content height is the tallest child plus the vertical padding: 20 px text, a 24
		// px icon and 8 px padding on each side give 40 px.
		measureHeight = measureHeight == 0 ? Math.max(
				Math.max(Math.max(measureHeight, child.getMeasuredHeight()), getChildAt(0).getMeasuredHeight()), getChildAt(2).getMeasuredHeight())
				+ (getPaddingTop() + getPaddingBottom())
				: measureHeight;
		
		setMeasuredDimension(measureWidth, measureHeight);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() != 3) {
			return;
		}
		// iconView
		int left = getPaddingLeft() + getChildAt(0).getMeasuredWidth();
		// Every child is centred vertically on half the measured height.
		int top = getMeasuredHeight()/2 - getChildAt(0).getMeasuredHeight()/2;
		int right = left;
		int bottom = top + getChildAt(0).getMeasuredHeight();
		// The icon's right edge is the left padding plus the icon's own width, so the icon starts
		// right at the padding.
		getChildAt(0).layout(right - getChildAt(0).getMeasuredWidth(), top, right, bottom);
		
		// textView
		right += leftMargin + getChildAt(1).getMeasuredWidth();
		// right now marks the text's right edge, so the text starts exactly leftMargin after the
		// icon.
		top = getMeasuredHeight()/2 - getChildAt(1).getMeasuredHeight()/2;
		bottom = top + getChildAt(1).getMeasuredHeight();
		getChildAt(1).layout(right - getChildAt(1).getMeasuredWidth(), top, right, bottom);
		
		// arrowIconView
		right = getMeasuredWidth() - getPaddingRight();
		// The arrow is pinned to the right padding edge, whatever the text's width.
		top = getMeasuredHeight()/2 - getChildAt(2).getMeasuredHeight()/2;
		bottom = top + getChildAt(2).getMeasuredHeight();
		getChildAt(2).layout(right - getChildAt(2).getMeasuredWidth(), top, right, bottom);
	}
	
	/**
	 * Same rule as in FixedChildLayout: the spec size for EXACTLY, and zero otherwise.
	 */
	private int getWidthSpecSize(int widthMeasureSpec) {
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int measureSize = MeasureSpec.getSize(widthMeasureSpec);
		switch (mode) {
			case MeasureSpec.EXACTLY: return measureSize;
			default: break;
		}
		return 0;
	}
	
	private int getHeightSpecSize(int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int measureSize = MeasureSpec.getSize(heightMeasureSpec);
		switch (mode) {
			case MeasureSpec.EXACTLY: return measureSize;
			default: break;
		}
		return 0;
	}
	
	/**
	 * set the click status
	 * @param clickable if false, change the view's background to be gray
	 */
	public void setClickableWithBackground(boolean clickable) {
		// Disabling also paints a gray background; enabling again leaves whatever background is
		// already set.
		setClickable(clickable);
		if (!clickable) {
			setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
		}
	}
	
	public void setText(@StringRes int strId) {
		// Changes the child view directly; the text field keeps its value from construction.
		if (textView != null) {
			textView.setText(strId);
		}
	}
	
	public void setText(String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}
	
	public void setIconImageSrc(@DrawableRes int resId) {
		if (iconView != null) {
			iconView.setImageResource(resId);
		}
	}
	
	public void setArrowImageSrc(@DrawableRes int resId) {
		if (arrowView != null) {
			arrowView.setImageResource(resId);
		}
	}
	
	public void setArrowImageVisibility(boolean canShow) {
		if (arrowView != null) {
			// A hidden arrow becomes INVISIBLE rather than GONE, so it is still measured and still
			// takes its place at the right edge.
			arrowView.setVisibility(canShow ? VISIBLE : INVISIBLE);
		}
	}
	
	public void setMyClickableSpaListener(ClickListener listener) {
		this.clickListener = listener;
	}
	
	public interface ClickListener {
	}
}
