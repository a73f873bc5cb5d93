/*
 * Tests saving a nickname. The text is trimmed and blank text is refused with a toast. A
 * successful save updates the stored user, returns the name as the activity result, posts a
 * CommonEvent and finishes. When the server cannot be reached, the loading dialog must close and
 * the screen must stay open.
 */
package com.eltator.world.ui.activity.user;

import android.app.Activity;
import android.widget.EditText;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.event.CommonEvent;
import com.eltator.world.ui.Rows;
import com.melrovel.library.ui.widget.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditNameActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * Collects the type of every CommonEvent posted while it is registered, for the test to read
     * afterwards.
     */
    public static class Events {
        final List<Integer> seen = new ArrayList<>();

        @Subscribe
        public void on(CommonEvent event) {
            seen.add(event.getType());
        }
    }

    /**
     * Types the name, taps the nav-bar save text and settles, so the request completes before any
     * check.
     */
    private static void save(EditNameActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.et_edit_nickname)).setText(name);
        activity.findViewById(R.id.tv_nav_bar_edit).performClick();
        StandIn.settle();
    }

    @Test
    public void savesTheTrimmedNicknameAndReturnsIt() {
        server.login();
        EditNameActivity activity = StandIn.launch(EditNameActivity.class);
        Events events = new Events();
        // Registration has to come before the save; an event posted earlier would not be seen.
        EventBus.getDefault().register(events);
        save(activity, "  山里人 ");
        assertEquals("更改成功", StandIn.lastToast());
        assertEquals("山里人", server.store().get("users", "1").getString("nickName"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("山里人", shadowOf(activity).getResultIntent().getStringExtra("keyName"));
        // The save posts an event of type 5.
        assertTrue(events.seen.contains(5));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blankNicknameIsRefused() {
        server.login();
        EditNameActivity activity = StandIn.launch(EditNameActivity.class);
        save(activity, "   ");
        assertEquals("请输入昵称", StandIn.lastToast());
        // The stored nickname keeps its earlier value.
        assertEquals("小山", server.store().get("users", "1").getString("nickName"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anErrorClosesTheUpdatingDialog() {
        server.login();
        EditNameActivity activity = StandIn.launch(EditNameActivity.class);
        ApiServer.stop();                                // the server is out of reach
        save(activity, "山里人");
        // Waits until the network error toast appears before checking the dialog and the screen.
        StandIn.idleUntil(() -> "网络连接异常, 请检查网络设置".equals(StandIn.lastToast()));
        // Reads the activity's loadingDialog field by name, so renaming that field breaks this
        // check.
        assertFalse(Rows.<LoadingDialog>field(activity, "loadingDialog").isShowing());
        assertFalse(activity.isFinishing());
    }
}
