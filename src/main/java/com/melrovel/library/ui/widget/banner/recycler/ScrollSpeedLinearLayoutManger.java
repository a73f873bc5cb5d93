/*
 * A LinearLayoutManager whose smooth scrolls end with the target item centred in the RecyclerView
 * and run at a fixed speed. smoothScrollToPosition builds a new CenterSmoothScroller for each call
 * and hands it to startSmoothScroll.
 */
package com.melrovel.library.ui.widget.banner.recycler;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    public ScrollSpeedLinearLayoutManger(Context context) {
        // Defaults to vertical; callers set the orientation afterwards.
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView rcv, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(rcv.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class CenterSmoothScroller extends LinearSmoothScroller {
        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Nullable
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
        }

        /**
         * Box centre minus view centre: box 0..1080 and view 1200..1600 give 540 − 1400 = −860,
         * bringing the view back to the middle; snapPreference is ignored.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // 返回：将当前view移动到RecyclerView center 位置所需要滚动的位移
            return (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel regardless of screen density: a 1000 px scroll takes about
            // 200 ms.
            return 0.2f;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }

}
