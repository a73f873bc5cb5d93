/*
 * Drives MainActivity under Robolectric against the server that the StandIn rule starts afresh for
 * each test. The tests cover the version-update dialog, the double-back exit, the timed
 * circle-browsing task and the home unread count after a circle join. Each test edits the seeded
 * store or logs a user in, launches the activity, and lets replies land with StandIn.settle or
 * idleUntil. It then reads views, toasts, started intents and the store. Rows.pass advances the
 * main looper's clock for delayed posts, while Rows.sleep lets real time go by.
 */
package com.eltator.world;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.entity.tab.event.JoinRingEvent;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.fragment.HomePageFragment;
import com.eltator.world.ui.fragment.SocialCircleFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts the server before each test and resets the app's singletons after it, so store edits
     * made here do not carry into another test.
     */
    @Rule
    public StandIn server = new StandIn();

    @Test
    public void newerForcedVersionShowsTheUpdateDialogWithoutCancelAndOpensTheMarket() {
        // The config is edited before launch because the activity reads the version info while it
        // starts; a higher version with force-update on is what brings up the dialog.
        JSONObject version = server.store().config.getJSONObject("version");
        version.put("androidVersion", "1.2.0");
        version.put("androidForceUpdate", "true");
        version.put("androidShow", "false");
        MainActivity activity = StandIn.launch(MainActivity.class);

        // The dialog is looked up by the tag the activity shows it under; null here would mean no
        // update was offered.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("version_update_dialog");
        View cancel = dialog.getDialog().findViewById(R.id.btn_md2_dialog_cancel);
        // With a forced update the cancel button is gone, leaving the confirm button as the only
        // way out of the dialog.
        assertEquals(View.GONE, cancel.getVisibility());
        // The home header's hf tile is hidden under this config, unlike the unmodified seed in the
        // next test.
        assertEquals(View.GONE, hfTile(activity).getVisibility());

        // Confirming opens the market page for the app's package, read back from the
        // started-activity queue.
        dialog.getDialog().findViewById(R.id.btn_md2_dialog_sure).performClick();
        Intent market = StandIn.nextStarted();
        assertEquals("market://details?id=com.eltator.world", market.getDataString());
    }

    @Test
    public void sameVersionShowsNoDialogAndTheHfTile() {
        // The seed config is left as it is, so no update dialog is expected.
        MainActivity activity = StandIn.launch(MainActivity.class);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("version_update_dialog"));
        assertEquals(View.VISIBLE, hfTile(activity).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = StandIn.launch(MainActivity.class);
        // The first press only shows the press-again toast and keeps the activity open.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", StandIn.lastToast());
        assertFalse(activity.isFinishing());
        // Real time is slept rather than looper time passed; 2100 ms is past the 2 s window, so
        // the next press counts as a first press again.
        Rows.sleep(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Only a press following within 2 s of the previous one finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browsingCirclesFifteenSecondsFinishesTheTaskAndOtherTabsPauseIt() {
        // A logged-in user is needed so the completed task is stored under a busUserId.
        String userId = server.login();
        // Built with a controller rather than StandIn.launch so newIntent can deliver the task
        // intent to the running activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        StandIn.settle();
        Intent task = new Intent(activity, MainActivity.class);
        // Type 2 with keyNeedShow and task id 4 switch the activity to the circles tab and show
        // the countdown strip.
        task.putExtra("keyType", 2);
        task.putExtra("keyNeedShow", true);
        task.putExtra("keyId", "4");
        controller.newIntent(task);
        // Runs what newIntent posted before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        View strip = activity.findViewById(R.id.count_down_linear);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertTrue(Rows.visible(activity.getSupportFragmentManager()) instanceof SocialCircleFragment);

        // Leaving after 5 s hides the strip, and 20 more seconds on another tab record no task, so
        // the countdown is paused there.
        Rows.pass(5_000);
        Rows.tab(activity, 0).performClick();
        assertEquals(View.GONE, strip.getVisibility());
        Rows.pass(20_000);
        StandIn.settle();
        assertEquals(0, server.store().count("userTasks", t -> "4".equals(t.getString("taskId"))));

        // Back on the circles tab, 11 s more give 5 + 11 = 16 s, past the 15 s goal; had the count
        // restarted, 11 s would not be enough.
        Rows.tab(activity, 1).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        Rows.pass(11_000);
        // Completion goes through the server, so the looper runs until the reply's toast arrives.
        StandIn.idleUntil(() -> "任务已完成".equals(StandIn.lastToast()));
        assertEquals(View.GONE, strip.getVisibility());
        // Exactly one row for task 4 and this user shows the completion was posted once.
        assertEquals(1, server.store().count("userTasks",
                t -> "4".equals(t.getString("taskId")) && userId.equals(t.getString("busUserId"))));

        // the day's limit is reached: the server's remark is shown
        controller.newIntent(task);
        // Another 16 s run is refused by the server, whose remark becomes the toast.
        Rows.pass(16_000);
        StandIn.idleUntil(() -> "任务次数已达上限".equals(StandIn.lastToast()));
    }

    @Test
    public void joiningACircleReloadsTheHomeUnreadCount() {
        // The seed gives this user two unread messages, shown by the home red dot after launch.
        String userId = server.login();
        MainActivity activity = StandIn.launch(MainActivity.class);
        android.widget.TextView dot = redDot(activity);
        assertEquals("2", dot.getText().toString());

        // The new unread message goes straight into the store, so only a fresh request can bring
        // it to the screen.
        server.store().insert("messages", new JSONObject()
                .fluentPut("busUserId", userId).fluentPut("informationType", "1").fluentPut("status", "1")
                .fluentPut("informationTime", "2024-03-01 10:00:00"));
        // The JoinRingEvent triggers the reload; the dot going from 2 to 3 shows the count was
        // fetched again.
        EventBus.getDefault().post(new JoinRingEvent("1", true));
        StandIn.idleUntil(() -> "3".equals(dot.getText().toString()));
    }

    /**
     * The tile lives in the home fragment's header view, which is reached through its private
     * field.
     */
    private static View hfTile(MainActivity activity) {
        return Rows.<View>field(Rows.find(activity.getSupportFragmentManager(), HomePageFragment.class), "activitiesHeaderView").findViewById(R.id.constrain_hf);
    }

    /**
     * Read the same way, from the home fragment's private redDotView field.
     */
    private static android.widget.TextView redDot(MainActivity activity) {
        return Rows.field(Rows.find(activity.getSupportFragmentManager(), HomePageFragment.class), "redDotView");
    }
}
