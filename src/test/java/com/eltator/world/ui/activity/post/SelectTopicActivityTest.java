/*
 * Robolectric tests that drive SelectTopicActivity against the StandIn rule: each test logs in,
 * launches the screen, then touches its list, its text field or its submit button. A pick must set
 * RESULT_OK with the topic's id and name under "keyId" and "keyName" and start finishing. Typing
 * searches topics, clearing the field brings back the hot-topic rows, and submitting a typed name
 * creates the topic in the store. StandIn.settle is called after each text change or server-bound
 * click and before the list or result is checked.
 */
package com.eltator.world.ui.activity.post;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.Rows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectTopicActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * Logs in before launching, so the screen starts with a session; every test here opens the
     * screen this way.
     */
    private SelectTopicActivity open() {
        server.login();
        return StandIn.launch(SelectTopicActivity.class);
    }

    /**
     * Checks the whole contract of a pick: the result code, both extras, and that the screen is
     * closing. A pick that set the result but stayed open fails here.
     */
    private static void assertPicked(SelectTopicActivity activity, String id, String name) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getStringExtra("keyId"));
        assertEquals(name, shadowOf(activity).getResultIntent().getStringExtra("keyName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickAHotTopic() {
        SelectTopicActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_select_topic);
        // The hot-topic list holds 1 + 5 rows. A click on row 2 is expected to return the topic
        // with id "1".
        assertEquals(1 + 5, list.getAdapter().getItemCount());
        Rows.row(list, 2).performClick();
        assertPicked(activity, "1", "周末去哪儿");
    }

    @Test
    public void tappingTheHotTopicsTitleRowPicksNothing() {
        SelectTopicActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_select_topic);
        // Row 1 is the title of the hot-topic section, so clicking it must neither set a result
        // nor start finishing.
        Rows.row(list, 1).performClick();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void typingSearchesTopicsAndClearingShowsTheHotOnesAgain() {
        SelectTopicActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_select_topic);
        EditText name = activity.findViewById(R.id.et_topic);
        name.setText("拍照");
        StandIn.settle();
        // The search adds two rows to the 1 + 5 hot-topic rows, giving 8.
        assertEquals(1 + 5 + 2, list.getAdapter().getItemCount());
        // Clearing the field must drop the search rows rather than keep the last results, which
        // brings the count back to 6.
        name.setText("");
        StandIn.settle();
        assertEquals(1 + 5, list.getAdapter().getItemCount());
        name.setText("拍照");
        StandIn.settle();
        // Row 7, the last of the eight, is a search row and returns topic 5.
        Rows.row(list, 7).performClick();
        assertPicked(activity, "5", "拍照打卡");
    }

    @Test
    public void aSecondSearchReplacesTheFirstOnesTags() {
        SelectTopicActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_select_topic);
        EditText name = activity.findViewById(R.id.et_topic);
        name.setText("美");
        StandIn.settle();
        // A second search right after the first must replace the first one's rows, so the count
        // stays at 8 instead of growing to 10.
        name.setText("营");
        StandIn.settle();
        assertEquals(1 + 5 + 2, list.getAdapter().getItemCount());
        Rows.row(list, 7).performClick();
        assertPicked(activity, "3", "山野露营");
    }

    @Test
    public void createANewTopic() {
        SelectTopicActivity activity = open();
        // With the field empty, submit only warns with a toast and creates nothing.
        activity.findViewById(R.id.tv_submit_topic).performClick();
        assertEquals("请输入话题名", StandIn.lastToast());

        ((EditText) activity.findViewById(R.id.et_topic)).setText("海边日出");
        StandIn.settle();
        activity.findViewById(R.id.tv_submit_topic).performClick();
        StandIn.settle();
        // The store assigns the new topic's id, so it is looked up by labelName and that id is
        // then expected in the result.
        String id = server.store().first("topics", t -> "海边日出".equals(t.getString("labelName"))).getString("id");
        assertNotNull(id);
        assertPicked(activity, id, "海边日出");
    }
}
