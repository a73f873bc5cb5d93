/*
 * Robolectric tests of the activity detail screen opened by keyId. A free activity is joined in
 * place, a paid one goes to ConfirmOrderActivity, a refused join leaves everything unchanged, and
 * a missing keyId closes the screen with a toast.
 */
package com.eltator.world.ui.activity.action;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eltator.world.R;
import com.eltator.world.ui.Rows;
import com.eltator.world.StandIn;
import com.eltator.world.ui.activity.pay.ConfirmOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActionDetailActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void showsAFreeActivityAndJoinsIt() {
        String me = server.login();
        ActionDetailActivity activity = open("1");
        RecyclerView list = activity.findViewById(R.id.rv_action_detail);
        // Activity 1 renders as five rows: row 0 holds the title and row 1 the first subtitle.
        assertEquals(5, Rows.adapter(list).getData().size());
        assertEquals("城市徒步打卡", ((TextView) Rows.item(list, 0, R.id.title_action_detail)).getText().toString());
        assertEquals("活动介绍", ((TextView) Rows.item(list, 1, R.id.item_action_detail_subtitle)).getText().toString());

        View join = activity.findViewById(R.id.tv_join_activity_action_detail);
        // Joining a free activity shows a toast, hides the join button and stores an activityUsers
        // row for this user.
        join.performClick();
        StandIn.settle();
        assertEquals("参与成功", StandIn.lastToast());
        assertEquals(View.GONE, join.getVisibility());
        assertNotNull(server.store().first("activityUsers", u -> "1".equals(u.getString("activityId")) && me.equals(u.getString("busUserId"))));
    }

    @Test
    public void aPaidActivityGoesToTheOrder() {
        server.login();
        ActionDetailActivity activity = open("2");
        activity.findViewById(R.id.tv_join_activity_action_detail).performClick();
        // The order screen receives keyType as the string "1" but keyNumber as the int 1, so each
        // is read with its own getter.
        Intent order = Rows.started(ConfirmOrderActivity.class);
        assertEquals("2", order.getStringExtra("keyId"));
        assertEquals("1", order.getStringExtra("keyType"));
        assertEquals(1, order.getIntExtra("keyNumber", 0));
    }

    @Test
    public void aRefusedJoinToastsTheRemarkAndNoIdClosesTheScreen() {
        server.login();
        // The row count is taken first so the test can show that a refused join writes nothing.
        int joined = server.store().rows("activityUsers").size();
        ActionDetailActivity ended = open("3");
        View join = ended.findViewById(R.id.tv_join_activity_action_detail);
        join.performClick();
        StandIn.settle();
        assertEquals("活动已结束", StandIn.lastToast());
        // On refusal the server's remark is toasted and the join button stays visible.
        assertEquals(View.VISIBLE, join.getVisibility());
        assertEquals(joined, server.store().rows("activityUsers").size());

        // Launched with no keyId, the screen toasts and finishes.
        ActionDetailActivity none = StandIn.launch(ActionDetailActivity.class);
        assertEquals("数据传递异常，请稍后再试", StandIn.lastToast());
        assertTrue(none.isFinishing());
    }

    private static ActionDetailActivity open(String id) {
        return StandIn.launch(ActionDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActionDetailActivity.class).putExtra("keyId", id));
    }
}
