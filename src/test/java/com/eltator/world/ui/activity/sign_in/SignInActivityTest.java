/*
 * Robolectric tests for the daily sign-in screen: a list whose header holds the user's points, the
 * sign-in button and a grid of daily scores, and whose rows are the tasks of group "2". Signing in
 * adds the score the server stored for the sign-in to the shown points, disables the button, and
 * posts one PointChangeEvent on the default EventBus, which the Events subscriber collects. A
 * second test shows that an empty signScores array in the server config closes the screen at
 * launch.
 */
package com.eltator.world.ui.activity.sign_in;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.event.PointChangeEvent;
import com.eltator.world.entity.tab.user.TaskCenterJson;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.user.LuckDrawActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void showsPointsAndGridThenSignsInToday() {
        String me = server.login();
        SignInActivity activity = StandIn.launch(SignInActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_sign_in);
        // Index -1 is how these three header views are reached through Rows.item.
        TextView points = (TextView) Rows.item(list, -1, R.id.tv_my_point);
        TextView button = (TextView) Rows.item(list, -1, R.id.tv_sign_in);
        RecyclerView grid = (RecyclerView) Rows.item(list, -1, R.id.rv_sign_in_header);
        assertEquals("120", points.getText().toString());
        // The grid has one cell for each entry in the config's signScores array.
        assertEquals(server.store().config.getJSONArray("signScores").size(), grid.getAdapter().getItemCount());
        // Only tasks whose taskTypeGroup is "2" appear as data rows.
        assertEquals(server.store().count("tasks", t -> "2".equals(t.getString("taskTypeGroup"))),
                Rows.adapter(list).getData().size());
        assertTrue(button.isEnabled());

        Events events = new Events();
        // Registered just before the click, so only events caused by signing in are counted.
        EventBus.getDefault().register(events);
        button.performClick();
        StandIn.settle();
        // The score is read from this user's sign-in record, so the expected points are 120 plus
        // that score.
        int score = server.store().first("signIns", s -> me.equals(s.getString("busUserId"))).getIntValue("score");
        assertEquals(String.valueOf(120 + score), points.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(activity.getString(R.string.text_has_signed_in), button.getText().toString());
        assertEquals(1, events.got.size()); // the Mine tab's points reload

        // a daily task goes to its screen
        @SuppressWarnings("unchecked")
        List<TaskCenterJson.DataBean> tasks = (List<TaskCenterJson.DataBean>) Rows.adapter(list).getData();
        for (int i = 0; i < tasks.size(); i++) {
            // Clicks the row whose task target id is "-9"; Rows.started then expects the
            // LuckDrawActivity it opens.
            if ("-9".equals(tasks.get(i).getTaskTargetId())) Rows.item(list, i, R.id.item_receive_task).performClick();
        }
        Rows.started(LuckDrawActivity.class);
    }

    public static class Events {
        final List<PointChangeEvent> got = new ArrayList<>();

        @Subscribe
        public void on(PointChangeEvent event) {
            got.add(event);
        }
    }

    @Test
    public void anEmptySignGridClosesTheScreen() {
        server.login();
        // The empty array replaces signScores in the config before launch, so the screen opens
        // with nothing to put in its grid.
        server.store().config.put("signScores", new JSONArray());
        SignInActivity activity = StandIn.launch(SignInActivity.class);
        assertTrue(activity.isFinishing());
    }
}
