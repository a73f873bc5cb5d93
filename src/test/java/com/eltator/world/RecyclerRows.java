package com.eltator.world;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Test support: the views of a RecyclerView row, after a layout pass at phone size.
 */
public final class RecyclerRows {

    private RecyclerRows() {
    }

    public static BaseQuickAdapter<?, ?> adapter(RecyclerView recyclerView) {
        return (BaseQuickAdapter<?, ?>) recyclerView.getAdapter();
    }

    /** The view with the id in the row of the data item at index (headers skipped); id 0 = the row itself. */
    public static View item(RecyclerView recyclerView, int index, int id) {
        int position = adapter(recyclerView).getHeaderLayoutCount() + index;
        recyclerView.scrollToPosition(position);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row at adapter position " + position);
        }
        return id == 0 ? holder.itemView : holder.itemView.findViewById(id);
    }

    public static void click(RecyclerView recyclerView, int index, int id) {
        item(recyclerView, index, id).performClick();
    }
}
