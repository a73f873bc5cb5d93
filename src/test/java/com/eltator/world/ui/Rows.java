package com.eltator.world.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eltator.world.StandIn;

import static org.junit.Assert.assertNotNull;

/** Test support for lists: lays a RecyclerView out at phone size and finds or clicks a row's views. */
public final class Rows {

    private Rows() {
    }

    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The row's view at the adapter position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            layout(list);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    public static <V extends View> V view(RecyclerView list, int position, int id) {
        V v = row(list, position).findViewById(id);
        assertNotNull("view in row " + position, v);
        return v;
    }

    /** Clicks the view with the id in the row, then lets the replies land. */
    public static void click(RecyclerView list, int position, int id) {
        view(list, position, id).performClick();
        StandIn.settle();
    }
}
