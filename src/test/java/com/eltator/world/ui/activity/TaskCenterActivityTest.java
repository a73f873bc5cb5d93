/*
 * Robolectric tests of the task center list. The list starts on the daily group, whose
 * taskTypeGroup is "2", and switches to the newbie group, "3", through newer_frame. The helpers
 * find a row by its taskTargetId and tap its receive button. A finished task is recorded in
 * userTasks, but the counts shown only change after a CommonEvent(3) makes the list reload. go()
 * returns the next started Intent, so each call must be matched with exactly one started screen.
 */
package com.eltator.world.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.ui.Rows;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.event.CommonEvent;
import com.eltator.world.entity.tab.user.TaskCenterJson;
import com.eltator.world.ui.activity.post.PublishPostActivity;
import com.eltator.world.ui.activity.travel_manager.TravelManagerActivity;
import com.eltator.world.ui.activity.user.LuckDrawActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void showsDailyThenNewbieTasksAndReloadsWhenATaskIsDone() {
        server.login();
        TaskCenterActivity activity = StandIn.launch(TaskCenterActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_task_center);
        // The daily list shows exactly as many rows as the store has tasks in group "2".
        assertEquals(server.store().count("tasks", t -> "2".equals(t.getString("taskTypeGroup"))), rows(list).size());
        assertEquals("0", row(list, "-10").getCountGetTask());

        // a task finished elsewhere (the 15 s browse) posts CommonEvent(3): the list reloads its counts
        server.store().insert("userTasks", new com.alibaba.fastjson.JSONObject()
                .fluentPut("taskId", row(list, "-10").getId()).fluentPut("busUserId", "1")
                .fluentPut("finishTime", standin.Store.now()));
        // Inserting the userTasks row alone changes nothing on screen: only the event makes the
        // list reload, after which countGetTask for that task reads "1".
        EventBus.getDefault().post(new CommonEvent(3));
        StandIn.settle();
        assertEquals("1", row(list, "-10").getCountGetTask());

        // The newbie tab lists only tasks whose store row has taskTypeGroup "3", and the loop
        // checks each row.
        Rows.item(list, -1, R.id.newer_frame).performClick();
        StandIn.settle();
        assertEquals(server.store().count("tasks", t -> "3".equals(t.getString("taskTypeGroup"))), rows(list).size());
        for (TaskCenterJson.DataBean task : rows(list)) {
            assertEquals("3", server.store().get("tasks", task.getId()).getString("taskTypeGroup"));
        }
    }

    @Test
    public void goDoATaskOpensItsScreen() {
        server.login();
        TaskCenterActivity activity = StandIn.launch(TaskCenterActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_task_center);

        // Task "-6" opens WebActivity with keyNeedShow set, the task id as keyId and a fixed URL.
        Intent web = go(list, "-6");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getBooleanExtra("keyNeedShow", false));
        assertEquals(row(list, "-6").getId(), web.getStringExtra("keyId"));
        assertEquals("https://ops.sample-travel.example/#/edu", web.getStringExtra("keyUrl"));

        // Task "-10" opens MainActivity with keyType 2 and the task id, and task "-4" also opens
        // with keyType 2.
        Intent circles = go(list, "-10");
        assertEquals(MainActivity.class.getName(), circles.getComponent().getClassName());
        assertEquals(2, circles.getIntExtra("keyType", 0));
        assertEquals(row(list, "-10").getId(), circles.getStringExtra("keyId"));
        assertEquals(2, go(list, "-4").getIntExtra("keyType", 0));
        assertEquals(LuckDrawActivity.class.getName(), go(list, "-9").getComponent().getClassName());

        Rows.item(list, -1, R.id.newer_frame).performClick();
        StandIn.settle();
        // The newbie tasks differ: "-8" opens with keyType 3 and "-5" opens TravelManagerActivity.
        assertEquals(3, go(list, "-8").getIntExtra("keyType", 0));
        assertEquals(TravelManagerActivity.class.getName(), go(list, "-5").getComponent().getClassName());

        Rows.item(list, -1, R.id.daily_frame).performClick();
        StandIn.settle();
        // After going back to the daily tab, task "-2" opens PublishPostActivity, and the task
        // center finishes itself.
        assertEquals(PublishPostActivity.class.getName(), go(list, "-2").getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static List<TaskCenterJson.DataBean> rows(RecyclerView list) {
        return (List<TaskCenterJson.DataBean>) Rows.adapter(list).getData();
    }

    /**
     * Matches on taskTargetId rather than position. A missing target fails the test with the
     * target named instead of a null pointer.
     */
    private static TaskCenterJson.DataBean row(RecyclerView list, String target) {
        for (TaskCenterJson.DataBean task : rows(list)) {
            if (target.equals(task.getTaskTargetId())) return task;
        }
        throw new AssertionError("no task " + target);
    }

    private static Intent go(RecyclerView list, String target) {
        // The row's position comes from indexOf on the same adapter list, so it matches the row
        // that row() found.
        Rows.item(list, rows(list).indexOf(row(list, target)), R.id.item_receive_task).performClick();
        return StandIn.nextStarted();
    }
}
