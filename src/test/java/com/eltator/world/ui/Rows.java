package com.eltator.world.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.circle.HomePageCircleJson.DataBean.ListBean;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for screens: lists (a RecyclerView laid out at phone size, its rows and their views),
 * dialogs and sheets, MainActivity's tabs and fragments, texts, time, and a screen's private fields.
 */
public final class Rows {

    private Rows() {
    }

    // ---- lists

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The row's view at the adapter position (header rows counted), scrolled into view. */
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

    /** The view with the id in the row at the adapter position; id 0 = the row itself. */
    public static <V extends View> V view(RecyclerView list, int position, int id) {
        View row = row(list, position);
        V v = id == 0 ? (V) row : row.findViewById(id);
        assertNotNull("view in row " + position, v);
        return v;
    }

    /** Like view, for the data item at index (a BRVAH adapter's headers skipped; -1 = the header). */
    public static <V extends View> V item(RecyclerView list, int index, int id) {
        return view(list, adapter(list).getHeaderLayoutCount() + index, id);
    }

    /** Clicks the view with the id in the row at the adapter position, then lets the replies land. */
    public static void click(RecyclerView list, int position, int id) {
        view(list, position, id).performClick();
        StandIn.settle();
    }

    public static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    /** Scrolls to the last row, which makes a BRVAH adapter ask for the next page. */
    public static void scrollToEnd(RecyclerView list) {
        row(list, list.getAdapter().getItemCount() - 1);
    }

    /** The index of the post in a circle feed's data. */
    public static int indexOf(List<ListBean> data, String postId) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getAdapterType() == 1 && postId.equals(data.get(i).getId())) return i;
        }
        throw new AssertionError("post " + postId + " not listed");
    }

    // ---- texts

    /** The text shown by the TextView. */
    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    public static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** The value a TextTextArrowLayout row shows. */
    public static String arrow(Activity activity, int id) {
        return ((TextTextArrowLayout) activity.findViewById(id)).getArrowText();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    // ---- dialogs, sheets and popups

    /** Confirms the Material2Dialog shown with the tag. */
    public static void confirm(FragmentManager manager, String tag) {
        StandIn.settle();
        Material2Dialog dialog = (Material2Dialog) manager.findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        dialog.getDialog().findViewById(R.id.btn_md2_dialog_sure).performClick();
        StandIn.settle();
    }

    /** Taps the item with this text on the action sheet that is showing. */
    public static void sheet(String text) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = sheet.findViewById(com.melrovel.library.R.id.lLayout_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView && text.equals(text(items.getChildAt(i)))) {
                items.getChildAt(i).performClick();
                StandIn.settle();
                return;
            }
        }
        throw new AssertionError("no sheet item " + text);
    }

    /** Types the text into the latest comment popup (item_publish_comment) and sends it. */
    public static void send(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_comment_content)).setText(text);
        popup.getContentView().findViewById(R.id.tv_submit_comment).performClick();
        StandIn.settle();
    }

    // ---- screens and fragments

    /** The next started activity is the given screen; returns its intent. */
    public static Intent started(Class<?> screen) {
        Intent intent = StandIn.nextStarted();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static View tab(MainActivity activity, int position) {
        return ((ViewGroup) activity.findViewById(R.id.nav_bar_main)).getChildAt(position);
    }

    /** MainActivity, then its tab at the position (0 home, 1 social, 2 privilege, 3 user). */
    public static MainActivity openTab(int position) {
        MainActivity activity = StandIn.launch(MainActivity.class);
        tab(activity, position).performClick();
        StandIn.settle();
        return activity;
    }

    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        return find(manager, type, null, null);
    }

    /** The fragment of the type whose argument key holds the value (a tab of a pager); key null = any. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type, String key, String value) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && (key == null || value.equals(f.getArguments().getString(key)))) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + (key == null ? "" : " " + key + "=" + value));
    }

    /** The fragment the user sees now. */
    public static Fragment visible(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) return f;
        }
        return null;
    }

    /** A screen's private field (an adapter or a view the code keeps without an id). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + owner.getClass());
    }

    /** A WeChat reply as the WeChat app hands it to the app's callback activity (signed the SDK's way). */
    public static Intent weChatReply(Class<?> entryActivity, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=standin";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), entryActivity).putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", resp.getType());
        return intent;
    }

    // ---- time

    /** Lets the given time pass on the main looper (delayed loads, timers). */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Real time passes (debounced clicks, timers on the clock). */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Like StandIn.idleUntil, but lets the main looper's clock run too, so delayed posts come due; at most 10 s.
     */
    public static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            pass(50);
            if (condition.getAsBoolean()) return;
            sleep(10);
        }
        throw new AssertionError("condition not met within 10 s");
    }
}
