/*
 * Robolectric tests of the hot activity screen. Each tab shows a HotActionFragment, and
 * visibleList() finds the list in whichever fragment is not hidden. The tests compare row counts
 * with the store's activities, filter by activityType, and check that a row opens the detail
 * screen or, when logged out, asks the user to log in.
 */
package com.eltator.world.ui.activity.action;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.TaskListJson;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.ui.fragment.HotActionFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HotActionActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void tabsListActivitiesByTypeAndARowOpensItsDetail() {
        server.login();
        HotActionActivity activity = StandIn.launch(HotActionActivity.class);
        // The first tab lists every activity in the store.
        assertEquals(server.store().rows("activities").size(), rows(visibleList(activity)).size());

        ((TabLayout) activity.findViewById(R.id.tab_hot_action)).getTabAt(2).select();
        // After tab 2 is selected and settle() runs, the list must be looked up again because the
        // visible fragment has changed. That tab shows only activityType "2".
        StandIn.settle();
        RecyclerView offline = visibleList(activity);
        List<TaskListJson.DataBean.ListBean> rows = rows(offline);
        assertEquals(server.store().count("activities", a -> "2".equals(a.getString("activityType"))), rows.size());
        assertEquals("2", rows.get(0).getActivityType());

        // A row opens ActionDetailActivity with that row's id as keyId.
        Rows.item(offline, 0, 0).performClick();
        Intent detail = Rows.started(ActionDetailActivity.class);
        assertEquals(rows.get(0).getId(), detail.getStringExtra("keyId"));
    }

    @Test
    public void loggedOutARowAsksToLogIn() {
        // Logged out, tapping a row shows a toast and opens RegisterActivity instead of the detail
        // screen.
        HotActionActivity activity = StandIn.launch(HotActionActivity.class);
        Rows.item(visibleList(activity), 0, 0).performClick();
        assertEquals("请先登录", StandIn.lastToast());
        Rows.started(RegisterActivity.class);
    }

    private static RecyclerView visibleList(HotActionActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Tabs hide fragments rather than remove them, so the list is taken from the first
            // HotActionFragment whose isHidden() is false.
            if (f instanceof HotActionFragment && !f.isHidden()) return f.getView().findViewById(R.id.rv_hot_action);
        }
        throw new AssertionError("no visible list");
    }

    @SuppressWarnings("unchecked")
    private static List<TaskListJson.DataBean.ListBean> rows(RecyclerView list) {
        return (List<TaskListJson.DataBean.ListBean>) Rows.adapter(list).getData();
    }
}
