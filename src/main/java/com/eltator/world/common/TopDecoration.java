/*
 * Item decoration that puts spaceDp of gap above every row, the first one included, unlike
 * FirstNoTopDecoration.
 */
package com.eltator.world.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrovel.library.util.ScreenUtils;

/**
 * 列表间距: a gap of spaceDp above every item.
 */
public class TopDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    /**
     * The dp value is converted to pixels once, here, and the same pixel value is used for every
     * row.
     */
    public TopDecoration(Context context, int spaceDp) {
        this.space = ScreenUtils.dpToPx(context, spaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;
    }
}
