/*
 * These tests check the circle picker screen. Picking a circle must return RESULT_OK with "keyId"
 * and "keyName" extras and finish the screen. A circle found by search is joined first, so a
 * failed join leaves the screen open. The open helper logs in and keeps the user id in me, which
 * the tests use to look up membership rows.
 */
package com.eltator.world.ui.activity.circle;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.network.HttpClientManager;
import com.eltator.world.ui.Rows;

import okhttp3.OkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectCircleActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * Set by open(), or directly by the test that builds its own activity.
     */
    private String me;

    private SelectCircleActivity open() {
        me = server.login();
        return StandIn.launch(SelectCircleActivity.class);
    }

    /**
     * A pick counts only when the result code, both extras and the finishing state all match.
     */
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
        // Following the layout counted in the last test, the five rows are the hot circles, a
        // header and three joined circles, so row 2 is the first joined circle.
        assertEquals(5, list.getAdapter().getItemCount());
        Rows.row(list, 2).performClick();
        assertPicked(activity, "3", "摄影分享");
    }

    @Test
    public void searchAndPickACircleJoinsIt() {
        SelectCircleActivity activity = open();
        // An empty search query only shows a toast.
        activity.findViewById(R.id.tv_search_select_circle).performClick();
        assertEquals("请先输入搜索内容", StandIn.lastToast());

        ((EditText) activity.findViewById(R.id.et_search_circle)).setText("亲子");
        activity.findViewById(R.id.tv_search_select_circle).performClick();
        StandIn.settle();
        RecyclerView list = activity.findViewById(R.id.rv_select_circle);
        // Search results are a nested list inside row 0 of the main list.
        RecyclerView found = Rows.view(list, 0, R.id.item_rv_circle_searched);
        assertEquals(1, found.getAdapter().getItemCount());
        Rows.row(found, 0).performClick();
        StandIn.settle();
        // The membership row for circle 4 must exist before the result is checked, which shows the
        // join happens before the pick is returned.
        assertNotNull(server.store().first("circleMembers", m -> "4".equals(m.getString("ringId")) && me.equals(m.getString("busUserId"))));
        assertPicked(activity, "4", "亲子出游");
    }

    @Test
    public void aRefusedJoinKeepsTheScreenOpen() {
        SelectCircleActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_search_circle)).setText("亲子");
        activity.findViewById(R.id.tv_search_select_circle).performClick();
        StandIn.settle();
        // The circle is deleted after its search result is shown, so the join request fails.
        server.store().delete("circles", "4");
        RecyclerView found = Rows.view(activity.findViewById(R.id.rv_select_circle), 0, R.id.item_rv_circle_searched);
        Rows.row(found, 0).performClick();
        StandIn.settle();
        assertEquals("圈子不存在", StandIn.lastToast());
        assertFalse(activity.isFinishing());
        // A failed join leaves the result at the default RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aSearchAnsweredBeforeTheHotCirclesStaysOnTop() throws Exception {
        me = server.login();
        // the hot circles' reply is held until the search has been answered
        CountDownLatch searched = new CountDownLatch(1);
        // Swaps the private httpClient of the HttpClientManager singleton, through reflection, for
        // a copy with an extra interceptor.
        Field field = HttpClientManager.class.getDeclaredField("httpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(HttpClientManager.getInstance());
        field.set(HttpClientManager.getInstance(), client.newBuilder().addInterceptor(chain -> {
            // Only queryHotRings requests wait on the latch, for at most 15 s; every other request
            // goes through at once.
            if (chain.request().url().encodedPath().endsWith("queryHotRings")) {
                try {
                    searched.await(15, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag before letting the request go on.
                    Thread.currentThread().interrupt();
                }
            }
            return chain.proceed(chain.request());
        }).build());
        try {
            SelectCircleActivity activity = Robolectric.buildActivity(SelectCircleActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.rv_select_circle);
            ((EditText) activity.findViewById(R.id.et_search_circle)).setText("亲子");
            activity.findViewById(R.id.tv_search_select_circle).performClick();
            // While the hot circles are held back, the list holds only the search row.
            StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 1);
            searched.countDown();
            // After the hot circles are released, the list must grow around the search result
            // without replacing it.
            StandIn.idleUntil(() -> list.getAdapter().getItemCount() >= 5);
            StandIn.settle();
            assertEquals(6, list.getAdapter().getItemCount());     // search, hot, header and my three circles
            RecyclerView found = Rows.view(list, 0, R.id.item_rv_circle_searched);
            assertEquals(1, found.getAdapter().getItemCount());
        } finally {
            // Counting down again frees a blocked request if an assertion failed first, and the
            // original client is put back so later tests use the unmodified one.
            searched.countDown();
            field.set(HttpClientManager.getInstance(), client);
        }
    }
}
