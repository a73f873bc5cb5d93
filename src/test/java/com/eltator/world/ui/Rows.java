package com.eltator.world.ui;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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

    /** The text shown by the TextView. */
    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Lets the given time pass on the main looper (delayed loads, timers). */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Types the text into the latest comment popup (item_publish_comment) and sends it. */
    public static void send(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_comment_content)).setText(text);
        popup.getContentView().findViewById(R.id.tv_submit_comment).performClick();
        StandIn.settle();
    }

    /** Confirms the Material2Dialog shown with the tag. */
    public static void confirm(FragmentManager manager, String tag) {
        StandIn.settle();
        Material2Dialog dialog = (Material2Dialog) manager.findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        dialog.getDialog().findViewById(R.id.btn_md2_dialog_sure).performClick();
        StandIn.settle();
    }

    /** Clicks the view with the id in the row, then lets the replies land. */
    public static void click(RecyclerView list, int position, int id) {
        view(list, position, id).performClick();
        StandIn.settle();
    }
}
