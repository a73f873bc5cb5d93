package com.eltator.world.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.melrovel.library.util.ScreenUtils;

/**
 * 两列瀑布流间距: spaceDp at the outer edges and under each card, half of it on each side of the
 * middle gap. Full-span rows (headers) get none.
 */
public class CartStaggeredItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public CartStaggeredItemDecoration(Context context, int spaceDp) {
        this.space = ScreenUtils.dpToPx(context, spaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) return;
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.isFullSpan()) return;
        boolean left = params.getSpanIndex() % 2 == 0;
        outRect.left = left ? space : space / 2;
        outRect.right = left ? space / 2 : space;
        outRect.bottom = space;
    }
}
