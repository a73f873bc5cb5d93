/*
 * Tests the circles tab on another user's homepage, which is opened with PostFragmentTest.homepage
 * and found with Rows.find. server.login() returns the logged-in user's id. The test adds one
 * membership for user 2, then taps the first row's action twice. The first tap joins the circle
 * and relabels the action, and the second opens the circle's page. A second test removes all of
 * user 2's memberships and expects the empty view.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class CircleFragmentTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void browseTheCirclesAUserJoinedAndJoinOne() {
        String me = server.login();
        // User 2 is put in circle 4 so the list has a row the logged-in user has not joined yet.
        server.store().insert("circleMembers", new JSONObject().fluentPut("ringId", "4").fluentPut("busUserId", "2")
                .fluentPut("joinTime", "2024-03-01 10:00:00"));
        CircleFragment circles = Rows.find(PostFragmentTest.homepage("2").getSupportFragmentManager(), CircleFragment.class);
        RecyclerView list = circles.getView().findViewById(R.id.rv_circle_personal);
        // Two rows means the seeded circle plus the one just added, and the newly added circle is
        // the first row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("亲子出游", Rows.text(Rows.view(list, 0, R.id.tv_circle_name_personal_homepage)));

        Rows.click(list, 0, R.id.tv_action_circle_personal_homepage);
        // The first tap stores a membership for the logged-in user in circle 4.
        assertNotNull(server.store().first("circleMembers", m -> "4".equals(m.getString("ringId")) && me.equals(m.getString("busUserId"))));
        // After joining, the same action view shows the browse label from
        // R.string.text_browse_circle.
        assertEquals(circles.getString(R.string.text_browse_circle),
                Rows.text(Rows.view(list, 0, R.id.tv_action_circle_personal_homepage)));

        Rows.click(list, 0, R.id.tv_action_circle_personal_homepage);
        Intent open = Rows.started(TopicCircleHomePageActivity.class);
        // Once joined, a tap on the action opens the circle's page with its id under keyId.
        assertEquals("4", open.getStringExtra("keyId"));
    }

    @Test
    public void aUserWithNoCirclesShowsTheEmptyView() {
        server.login();
        // Removing every membership of user 2 leaves nothing for the list to show.
        server.store().deleteWhere("circleMembers", m -> "2".equals(m.getString("busUserId")));
        CircleFragment circles = Rows.find(PostFragmentTest.homepage("2").getSupportFragmentManager(), CircleFragment.class);
        RecyclerView list = circles.getView().findViewById(R.id.rv_circle_personal);
        // The empty view belongs to the BaseQuickAdapter, so the adapter is cast to reach it.
        assertEquals(View.VISIBLE, ((BaseQuickAdapter) list.getAdapter()).getEmptyView().getVisibility());
    }
}
