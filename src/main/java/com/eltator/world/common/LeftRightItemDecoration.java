/*
 * Item decoration that insets every row by spaceDp on both the left and the right, with no
 * vertical spacing.
 */
package com.eltator.world.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrovel.library.util.ScreenUtils;

/**
 * 左右间距: spaceDp on the left and right of every item.
 */
public class LeftRightItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public LeftRightItemDecoration(Context context, int spaceDp) {
        this.space = ScreenUtils.dpToPx(context, spaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        // In a horizontal list the two sides add up, so neighbours sit 2 × space apart; with space
        // 8 px that is 16 px.
        outRect.right = space;
    }
}
