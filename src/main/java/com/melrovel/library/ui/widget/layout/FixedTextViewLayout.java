/*
 * Lays children out in a grid of maxColumn columns, three by default, filled row by row. Each
 * child is centred horizontally in an equal-width cell and aligned to the bottom of its row.
 * onMeasure caps TextView widths at the cell width and stores the tallest child's height in
 * rowHeight, which onLayout reads, so layout relies on a prior measure pass. Unlike
 * FixedChildLayout, padding is counted, and the width comes from the spec size whatever its mode.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrovel.library.R;

/***
 *  this layout means the children's width is fixed with each other
 */
public class FixedTextViewLayout extends ViewGroup {
	private int maxColumn = 3;
	private int horizontalSpace;
	private int verticalSpace;
	private int rowHeight;
	
	public FixedTextViewLayout(Context context) {
		this(context, null);
	}
	
	public FixedTextViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FixedTextViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Uses the same FixedChildLayoutStyle attributes as FixedChildLayout.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FixedChildLayoutStyle);
		maxColumn = typedArray.getInt(R.styleable.FixedChildLayoutStyle_fixed_child_max_column, maxColumn);
		horizontalSpace = typedArray.getDimensionPixelOffset(R.styleable.FixedChildLayoutStyle_fixed_child_horizontal_space, 0);
		verticalSpace = typedArray.getDimensionPixelOffset(R.styleable.FixedChildLayoutStyle_fixed_child_vertical_space, 0);
		typedArray.recycle();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() < 1) {
			setMeasuredDimension(resolveSize(getPaddingLeft() + getPaddingRight(), widthMeasureSpec), resolveSize(getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
			return;
		}
		// The content width excludes horizontal padding. A 360 px spec with 15 px on each side
		// leaves 330 px, and three columns with 15 px gaps give cells of (330 - 30) / 3 = 100 px.
		int measureSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int childWidth = (measureSize - (maxColumn - 1) * horizontalSpace) / maxColumn;
		int numRows = (int) Math.ceil(getChildCount() * 1.0 / maxColumn);
		int childHeight = 0;
		
		for (int i = 0; i < getChildCount(); i++) {
			View to = getChildAt(i);
			// Only TextView children are limited to the cell width.
			if (to instanceof TextView) ((TextView) to).setMaxWidth(childWidth);
			// Children are measured against this layout's own specs, so children that are not
			// TextViews are not held to the cell width.
			measureChild(to, widthMeasureSpec, heightMeasureSpec);
			childHeight = Math.max(to.getMeasuredHeight(), childHeight);
		}
		
		// Rows times the tallest child, plus the gaps between rows, plus the top and bottom
		// padding.
		int measureHeight = numRows * childHeight + verticalSpace * (numRows - 1) + getPaddingTop() + getPaddingBottom();
		rowHeight = childHeight;
		setMeasuredDimension(resolveSize(measureSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec), resolveSize(measureHeight, heightMeasureSpec));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		int top = 0;
		int measuredWidth = getMeasuredWidth();
		// The cell width is computed again from the final measured width rather than stored from
		// onMeasure.
		int availableWidth = measuredWidth - (maxColumn - 1) * horizontalSpace - getPaddingLeft() - getPaddingRight();
		int childWidth = availableWidth / maxColumn;
		
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			int childMeasureWidth = view.getMeasuredWidth();
			int childMeasureHeight = view.getMeasuredHeight();
			
			// When a new row starts, left is set to the end of the first cell plus one gap;
			// otherwise it moves on by one cell.
			if (i >= maxColumn * top) {
				top += 1;
				left = childWidth + getPaddingLeft() + horizontalSpace;
			} else {
				left += childWidth + horizontalSpace;
			}
			
			// The centring offset uses integer division before widening to float. A 60 px child in
			// a 100 px cell gets 50 - 30 = 20 px, so with 15 px left padding it spans 35 to 95,
			// centred on 65.
			float x = childWidth / 2 - childMeasureWidth / 2;
			int lastRight = left - (int) x - horizontalSpace;
			l = lastRight - childMeasureWidth;
			// Every row is as tall as the tallest child, as measured.
			int lastBottom = rowHeight * top + verticalSpace * (top - 1) + getPaddingTop();
			int lastTop = lastBottom - childMeasureHeight;
			view.layout(l, lastTop, lastRight, lastBottom);
		}
	}
	
}
