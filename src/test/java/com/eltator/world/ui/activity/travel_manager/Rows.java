package com.eltator.world.ui.activity.travel_manager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Lays a list out tall enough for every row to bind, and finds a row's views by adapter position. */
public final class Rows {

    private Rows() {
    }

    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /**
     * Like StandIn.idleUntil, but lets the main looper's clock run too, so delayed posts (the 500 ms
     * gap between uploads) come due; at most 10 s.
     */
    public static void runUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("condition not met within 10 s");
    }

    /** The activity the app started last, checked to be of this class. */
    public static android.content.Intent opened(Class<?> activity) {
        android.content.Intent intent = com.eltator.world.StandIn.nextStarted();
        org.junit.Assert.assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    /** The row's item view at adapter position (headers included), after a layout pass. */
    public static View at(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
