package com.eltator.world.common;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距: horizontalSpace dp between columns (none after the last column; a linear list counts as
 * one column) and verticalSpace dp under each item.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;

    public GridItemDecoration(int horizontalSpaceDp, int verticalSpaceDp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.horizontalSpace = (int) (horizontalSpaceDp * density + 0.5f);
        this.verticalSpace = (int) (verticalSpaceDp * density + 0.5f);
    }

    public static GridItemDecoration create(int horizontalSpaceDp, int verticalSpaceDp) {
        return new GridItemDecoration(horizontalSpaceDp, verticalSpaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int spanCount = 1;
        int column = 0;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // The layout has placed the item in its column before it asks for the offsets.
            column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        // Each column gives up the same width, so the items stay equal.
        outRect.left = column * horizontalSpace / spanCount;
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        outRect.bottom = verticalSpace;
    }
}
