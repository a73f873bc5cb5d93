/*
 * Arranges children in a grid of maxColumn equal-width cells, filled left to right and row by row.
 * onMeasure works out the cell width from an exact parent width and stores the tallest child's
 * height in rowHeight. onLayout reads that field, so it relies on a measure pass having run first.
 * Column count and spacing come from the FixedChildLayoutStyle attributes, and the setters change
 * only the spacing fields and ask for a redraw.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.R;

/***
 *  this layout means the children's width is fixed with each other
 */
public class FixedChildLayout extends ViewGroup {
	/**
	 * Cells per row, two by default, replaced by fixed_child_max_column. It is used as a divisor,
	 * so it must be at least one.
	 */
	private int maxColumn = 2;
	private int horizontalSpace;
	private int verticalSpace;
	/**
	 * Height shared by every row: onMeasure sets it from the tallest child, and onLayout reads it.
	 */
	private int rowHeight;
	
	public FixedChildLayout(Context context) {
		this(context, null);
	}
	
	public FixedChildLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FixedChildLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FixedChildLayoutStyle);
		if (typedArray != null) {
			maxColumn = typedArray.getInt(R.styleable.FixedChildLayoutStyle_fixed_child_max_column, maxColumn);
			horizontalSpace = typedArray.getDimensionPixelOffset(R.styleable.FixedChildLayoutStyle_fixed_child_horizontal_space, 0);
			verticalSpace = typedArray.getDimensionPixelOffset(R.styleable.FixedChildLayoutStyle_fixed_child_vertical_space, 0);
			typedArray.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no children, both sizes are whatever the specs resolve to from zero.
		if (getChildCount() <= 0) {
			setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
			return;
		}
		int measureSize = getWidthSpecSize(widthMeasureSpec);
		// The width left after the gaps is split evenly: 330 px with two columns and 10 px spacing
		// gives (330 - 10) / 2 = 160 px per cell.
		int childWidth = (measureSize - (maxColumn - 1) * horizontalSpace) / maxColumn;
		// Rows are rounded up, so 5 children in 2 columns make 3 rows.
		int numRows = (int) Math.ceil(getChildCount() * 1.0 / maxColumn);
		// This starts from the exact height spec size, or from zero when the mode is not EXACTLY,
		// so a fixed parent height sets a floor for the row height.
		int maxChildHeight = getHeightSpecSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			view.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), view.getLayoutParams().height));
			maxChildHeight = Math.max(view.getMeasuredHeight(), maxChildHeight);
		}
		// For example, 3 rows of 100 px with 10 px spacing give 3 * 100 + 2 * 10 = 320 px.
		int height = numRows * maxChildHeight + verticalSpace * (numRows - 1);
		rowHeight = maxChildHeight;
		setMeasuredDimension(resolveSize(measureSize, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// top is the 1-based row number; right is the end of the current cell plus one gap.
		int top = 1;
		int right = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
				if (view.getVisibility() != GONE) {
				int childWidth = view.getMeasuredWidth();
				int childHeight = view.getMeasuredHeight();
				// Rows change according to the child index, so GONE children still take up a cell.
				// Passing a multiple of maxColumn starts a new row and resets right to the first
				// cell.
				if (i >= maxColumn * top) {
					top += 1;
					right = childWidth + horizontalSpace;
				} else {
					right += childWidth + horizontalSpace;
				}
				// Every row is as tall as the tallest child, as measured; row 2 with 100 px rows and
				// 10 px spacing ends at 210 px, and a 100 px child in it starts at 110 px.
				int bottom = rowHeight * top + verticalSpace * (top - 1);
				// Each child sits at the left of its cell and the bottom of its row, with the
				// trailing gap taken off right.
				view.layout(right - childWidth - horizontalSpace, bottom - childHeight, right - horizontalSpace, bottom);
			}
		}
	}
	
	/**
	 * Returns the spec size only for EXACTLY and zero for any other mode.
	 */
	private int getWidthSpecSize(int widthMeasure) {
		int mode = MeasureSpec.getMode(widthMeasure);
		int size = MeasureSpec.getSize(widthMeasure);
		
		switch (mode) {
			case MeasureSpec.EXACTLY:
				return size;
			default: break;
		}
		
		return 0;
	}
	
	private int getHeightSpecSize(int heightMeasure) {
		int mode = MeasureSpec.getMode(heightMeasure);
		int size = MeasureSpec.getSize(heightMeasure);
		
		switch (mode) {
			case MeasureSpec.EXACTLY:
				return size;
			default: break;
		}
		
		return 0;
	}
	
	/**
	 * The new gap is used by the next measure and layout. postInvalidate itself only requests a
	 * redraw.
	 */
	public void setHorizontalSpace(int horizontalSpace) {
		this.horizontalSpace = horizontalSpace;
		postInvalidate();
	}
	
	public void setVerticalSpace(int verticalSpace) {
		this.verticalSpace = verticalSpace;
		postInvalidate();
	}
	
}
