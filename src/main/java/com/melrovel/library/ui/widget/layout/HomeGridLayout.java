/*
 * A four-column grid whose cells come from a GridAdapter and whose item clicks go to a
 * GridItemClickListener. setGridAdapter must run before setOnGridItemClickListener, because
 * listeners are attached only to the children the adapter added, and each setter takes effect once
 * while later calls are ignored. onMeasure gives each child an equal share of the width, and
 * onLayout places the children left to right, row by row. onDraw draws fixed divider lines across
 * the whole view.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.R;

/**
 * 首页的九宫格layout
 *
 */
public class HomeGridLayout extends ViewGroup {
	private GridAdapter adapter;
	private GridItemClickListener itemClickListener;
	/**
	 * Column count used by both measuring and layout.
	 */
	private int columns = 4;
	private Paint linePaint = new Paint();
	private Path linePath = new Path();
	
	public HomeGridLayout(Context context) {
		this(context, null);
	}
	
	public HomeGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public HomeGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		linePaint.setDither(true);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setColor(ContextCompat.getColor(getContext(), R.color.color_line));
		linePaint.setStrokeWidth(1f);
		linePaint.setAntiAlias(true);//抗锯齿
		
		// ViewGroups skip onDraw by default; clearing this flag lets the divider lines be drawn.
		setWillNotDraw(false);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureSize = MeasureSpec.getSize(widthMeasureSpec);
		// Each cell gets width / columns, so 360 px gives 90 px cells.
		int childMeasureSize = measureSize / columns;
		int maxChildHeight = 0;
		int lines = 1;
		for (int i = 0; i < getChildCount(); i++) {
			View childAt = getChildAt(i);
			childAt.measure(MeasureSpec.makeMeasureSpec(childMeasureSize, MeasureSpec.EXACTLY), heightMeasureSpec);
			// Keeps the last child's height, not the largest, and every row takes that height.
			maxChildHeight = childAt.getMeasuredHeight();
			// lines counts rows. Index 4 passes 4 > 3 and starts row 2, so 8 children make 2 rows;
			// with no children, lines stays 1 but the height is 0.
			if (i > (columns * lines - 1)) {
				lines += 1;
			}
		}
		int measureHeight = maxChildHeight * lines;
		setMeasuredDimension(resolveSize(measureSize, widthMeasureSpec), resolveSize(measureHeight, heightMeasureSpec));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int lastRight = 0;
		int lastTop = 0;
		int lastHeight = 0;
		int lines = 1;
		int childCount = getChildCount();
		for(int i = 0; i < childCount; i++) {//逐个放置子View的位置
			View childAt = getChildAt(i);
			int childMeasureWidth = childAt.getMeasuredWidth();
			int childMeasureHeight = childAt.getMeasuredHeight();
			if (i > (columns * lines - 1)) {
				lines += 1;
				// Rows are stacked using the current child's own height: in row 2, 80 px children
				// span 80 to 160.
				lastHeight = childMeasureHeight * lines;
				lastTop = childMeasureHeight * (lines - 1);
				lastRight = childMeasureWidth;
			} else {
				lastTop = childMeasureHeight * (lines - 1);
				lastHeight = childMeasureHeight * lines;
				lastRight += childMeasureWidth;
			}
			childAt.layout(lastRight - childMeasureWidth, lastTop, lastRight, lastHeight);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Vertical lines at a quarter, a half and three quarters of the width, each running the
		// full height.
		canvas.drawLine(getWidth() /4, 0, getWidth() /4, getHeight(), linePaint);
		canvas.drawLine(getWidth() /2, 0, getWidth() /2, getHeight(), linePaint);
		canvas.drawLine(getWidth() /4*3, 0, getWidth() /4*3, getHeight(), linePaint);
		
		// A single horizontal line at mid-height, dividing two rows.
		canvas.drawLine(0, getHeight() /2, getWidth(), getHeight() /2, linePaint);
		
	}
	
	/**
	 * 设置adapter
	 * @param adapter  methods in {@link HomeGridLayout.GridAdapter}
	 */
	public void setGridAdapter(GridAdapter adapter) {
		// Only the first adapter is used; each of its views is added once, in position order.
		if (this.adapter != null) {
			return;
		}
		this.adapter = adapter;
		int count = adapter.getCount();
		for(int i = 0; i < count; i++) {
			addView(adapter.getView(i));
		}
	}
	
	/**
	 * 设置item的click事件
	 * @param l  是个接口{@link HomeGridLayout.GridItemClickListener}
	 */
	public void setOnGridItemClickListener(GridItemClickListener l) {
		// Does nothing until an adapter is set, and keeps only the first non-null listener.
		if (this.adapter == null || l == null) {
			return;
		}
		if (this.itemClickListener != null) {
			return;
		}
		this.itemClickListener = l;
		
		// Treats child i as the adapter's view i, which holds when the adapter's views are the
		// only children.
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied into a final local so that each anonymous listener keeps its own index.
			final int position = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClickListener.onItemClick(v, position);
				}
			});
		}
	}
	
	/**
	 * 九宫格的adapter
	 */
	public interface GridAdapter {
		View getView(int position);
		int getCount();
	}
	
	/**
	 * 九宫格的item click事件
	 */
	public interface GridItemClickListener {
		/**
		 * @param v  点击的view
		 * @param position  点击的view的位置 -> 对应GridAdapter中的getView(position)
		 */
		void onItemClick(View v, int position);
	}
	
}
