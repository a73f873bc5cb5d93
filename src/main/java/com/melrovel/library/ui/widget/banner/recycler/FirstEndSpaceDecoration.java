package com.melrovel.library.ui.widget.banner.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrovel.library.util.ScreenUtils;

/**
 * Adds edgeSpace before the first item and after the last one, and innerSpace between items. All
 * three values are in dp and are converted on every call.
 */
public class FirstEndSpaceDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpace;//两侧边距
    private int innerSpace;//中间间距
    private int itemCount;//item总数
    private Context context;

    public FirstEndSpaceDecoration(Context context, int edgeSpace, int innerSpace, int itemCount) {
        this.edgeSpace = edgeSpace;
        this.innerSpace = innerSpace;
        this.itemCount = itemCount;
        this.context = context;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // Only the first item gets a left offset; each other gap is the right offset of the item
        // before it. With itemCount 1, the single item takes the first branch and gets edgeSpace
        // on its right.
        int position = parent.getChildLayoutPosition(view);
        if (position == 0) {
            outRect.left = ScreenUtils.dpToPx(context, edgeSpace);
            outRect.right = ScreenUtils.dpToPx(context, itemCount == 1 ? edgeSpace : innerSpace);
        } else if (position == itemCount - 1) {// 设置右侧间距
            outRect.right = ScreenUtils.dpToPx(context, edgeSpace);
        } else {
            outRect.right = ScreenUtils.dpToPx(context, innerSpace);
        }
    }
}
