package com.eltator.world.ui.activity.circle;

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
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectCircleActivityTest {

    @Rule
    public StandIn server = new StandIn();

    private String me;

    private SelectCircleActivity open() {
        me = server.login();
        return StandIn.launch(SelectCircleActivity.class);
    }

    private static void assertPicked(SelectCircleActivity activity, String id, String name) {
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(id, shadow.getResultIntent().getStringExtra("keyId"));
        assertEquals(name, shadow.getResultIntent().getStringExtra("keyName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickOneOfMyCircles() {
        SelectCircleActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_select_circle);
        assertEquals(5, list.getAdapter().getItemCount());
        Rows.row(list, 2).performClick();
        assertPicked(activity, "3", "摄影分享");
    }

    @Test
    public void searchAndPickACircleJoinsIt() {
        SelectCircleActivity activity = open();
        activity.findViewById(R.id.tv_search_select_circle).performClick();
        assertEquals("请先输入搜索内容", StandIn.lastToast());

        ((EditText) activity.findViewById(R.id.et_search_circle)).setText("亲子");
        activity.findViewById(R.id.tv_search_select_circle).performClick();
        StandIn.settle();
        RecyclerView list = activity.findViewById(R.id.rv_select_circle);
        RecyclerView found = Rows.view(list, 0, R.id.item_rv_circle_searched);
        assertEquals(1, found.getAdapter().getItemCount());
        Rows.row(found, 0).performClick();
        StandIn.settle();
        assertNotNull(server.store().first("circleMembers", m -> "4".equals(m.getString("ringId")) && me.equals(m.getString("busUserId"))));
        assertPicked(activity, "4", "亲子出游");
    }
}
