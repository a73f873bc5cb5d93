/*
 * Static builders for RecyclerView layout managers: linear in either orientation, a grid with a
 * given span count and orientation, and a vertical staggered grid. Each call returns a new,
 * already configured manager.
 */
package com.eltator.world.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class LayoutManagerFactory {

    public static LinearLayoutManager createHorizontalLinearLayoutManager(Context context) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return linearLayoutManager;
    }

    public static LinearLayoutManager createVerticalLinearLayoutManager(Context context) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return linearLayoutManager;
    }

    public static GridLayoutManager createGridLayoutManager(Context context, int spanCount) {
        // Defaults to vertical through the staggered manager's VERTICAL constant, which shares its
        // value with the other managers' orientation constants.
        return createGridLayoutManager(context, spanCount, StaggeredGridLayoutManager.VERTICAL);
    }

    public static GridLayoutManager createGridLayoutManager(Context context, int spanCount, int orientation) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        gridLayoutManager.setOrientation(orientation);
        return gridLayoutManager;
    }

    public static StaggeredGridLayoutManager createStaggeredGridLayoutManager(int spanCount) {
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the staggered manager from moving items to close gaps that open
        // as the user scrolls.
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        return gridLayoutManager;
    }
}
