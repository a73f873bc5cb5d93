package com.eltator.world;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Test support for lists: lays a RecyclerView out at a phone size and hands back its rows.
 */
public final class Rows {

    private Rows() {
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The row view at an adapter position (header rows counted), scrolled into view. */
    public static View row(RecyclerView list, int adapterPosition) {
        layout(list);
        list.scrollToPosition(adapterPosition);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(adapterPosition);
        return holder == null ? null : holder.itemView;
    }

    public static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    /** Scrolls to the last row, which makes a BRVAH adapter ask for the next page. */
    public static void scrollToEnd(RecyclerView list) {
        row(list, list.getAdapter().getItemCount() - 1);
    }
}
