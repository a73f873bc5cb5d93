/*
 * A Robolectric test of the registrations screen. The running tab should list an activity the user
 * just joined, and the ended tab an ended activity. list() finds each tab's RecyclerView through
 * the MyRegistrationFragment whose keyStatus matches: "1" for running and "2" for ended.
 */
package com.eltator.world.ui.activity.user;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.ui.Rows;
import com.eltator.world.StandIn;
import com.eltator.world.ui.fragment.MyRegistrationFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyRegistrationActivityTest {

    @Rule
    public StandIn server = new StandIn();

    private static RecyclerView list(MyRegistrationActivity activity, String status) {
        return Rows.find(activity.getSupportFragmentManager(), MyRegistrationFragment.class, "keyStatus", status).getView()
                .findViewById(R.id.rv_my_registration);
    }

    @Test
    public void runningAndEndedActivitiesIJoinedShowInTheirTabs() {
        String me = server.login();
        // One join row, linking this user to activity 1, puts exactly one row in the running tab.
        JSONObject join = new JSONObject();
        join.put("activityId", "1");
        join.put("busUserId", me);
        join.put("joinTime", "2024-03-01 10:00:00");
        server.store().insert("activityUsers", join);

        MyRegistrationActivity activity = StandIn.launch(MyRegistrationActivity.class);
        RecyclerView running = list(activity, "1");
        StandIn.idleUntil(() -> Rows.adapter(running).getData().size() == 1);
        View row = Rows.row(running, 0);
        assertEquals("城市徒步打卡", ((TextView) row.findViewById(R.id.item_title_registration_and_awards)).getText().toString());
        assertEquals("· 报名截止：2099/12/31", ((TextView) row.findViewById(R.id.item_end_date)).getText().toString());
        // The single row comes with one footer, which is counted apart from the data rows.
        assertEquals(1, Rows.adapter(running).getFooterLayoutCount());

        ((TabLayout) activity.findViewById(R.id.tab_my_registration)).getTabAt(1).select();
        StandIn.settle();
        RecyclerView ended = list(activity, "2");
        // The ended row isn't inserted by this test, so it has to come from rows the store already
        // holds.
        StandIn.idleUntil(() -> Rows.adapter(ended).getData().size() == 1);
        assertEquals("冬季摄影大赛", ((TextView) Rows.row(ended, 0).findViewById(R.id.item_title_registration_and_awards)).getText().toString());
    }
}
