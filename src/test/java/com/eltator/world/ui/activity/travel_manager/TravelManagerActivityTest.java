/*
 * Exercises the manager home screen: a paged manager list, a strip of hot destinations, a banner
 * whose items open different kinds of page, and two buttons whose visibility follows the signed-in
 * user's own manager status. Tests change rows in server.store(), trigger a reload by event or by
 * an activity result, and settle before reading the screen. Paging waits on main-looper time,
 * advanced with idleFor, while banner clicks need real time to pass between them.
 */
package com.eltator.world.ui.activity.travel_manager;

import com.eltator.world.ui.Rows;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.adapter.ManagerListAdapter;
import com.eltator.world.entity.tab.event.CommonEvent;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.activity.privilege.TravelExpertActivity;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TravelManagerActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * Shared lookup of the manager list for the tests below.
     */
    private static RecyclerView list(TravelManagerActivity activity) {
        return activity.findViewById(R.id.rv_travel_manager);
    }

    @Test
    public void browsePagesManagersAndOpensManagersAndDestinations() {
        // Eleven managers with ids 100 to 110, all in status "2", make the list long enough for a
        // second page.
        for (int i = 0; i < 11; i++) {
            server.store().insert("managers", JSONObject.parseObject("{\"busUserId\":\"" + (100 + i)
                    + "\",\"realName\":\"管家" + i + "\",\"currentDestinationName\":\"成都\",\"stewardshipStatus\":\"2\"}"));
        }
        server.login();
        TravelManagerActivity activity = StandIn.launch(TravelManagerActivity.class);
        RecyclerView list = list(activity);
        ManagerListAdapter adapter = (ManagerListAdapter) list.getAdapter();
        assertEquals(10, adapter.getData().size());
        Rows.scrollToEnd(list);                  // the last row comes into view: next page after 1.5 s
        RecyclerView hot = activity.findViewById(R.id.rv_target);   // the hot-destination strip (4)
        assertEquals(4, hot.getAdapter().getItemCount());
        // 1600 ms of looper time passes the 1.5 s delay, so the next page request is made.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Waits for the second page; the list then holds 12 entries, 10 from the first page plus
        // 2.
        StandIn.idleUntil(() -> adapter.getData().size() == 12);
        // Scrolling to the end again and waiting must not add rows; the count staying at 12 shows
        // that paging has stopped.
        Rows.scrollToEnd(list);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        StandIn.settle();
        assertEquals(12, adapter.getData().size()); // isLastPage ends paging

        // Row 1 holds the first data entry, so row positions run one ahead of the data here as
        // well.
        Rows.row(list, 1).performClick();
        Intent open = Rows.started(ManagerHomePageActivity.class);
        assertEquals(adapter.getData().get(0).getBusUserId(), open.getStringExtra("keyId"));
        Rows.row(hot, 0).performClick();
        open = Rows.started(SearchExpertActivity.class);
        assertEquals("成都", open.getStringExtra("keyName"));
        assertEquals("2", open.getStringExtra("keyId"));
        activity.findViewById(R.id.tv_more_target_filed).performClick();
        Rows.started(SearchTargetFieldActivity.class);
    }

    @Test
    public void bannerTargetsOpenManagerProductAndWebPage() {
        server.login();
        TravelManagerActivity activity = StandIn.launch(TravelManagerActivity.class);
        Rows.layout(list(activity));
        RecyclerBannerLayout banner = activity.findViewById(R.id.banner_travel_manager);
        RecyclerView rcv = banner.getRcvBanner();
        String[][] expected = {{ManagerHomePageActivity.class.getName(), "3"},
                {CustomizedProductActivity.class.getName(), "1"}, {WebActivity.class.getName(), null}};
        for (int i = 0; i < 3; i++) {
            // The banner is moved to positions 3000, 3001 and 3002, which the expected table pairs
            // with a manager page, a product page and a web page, in that order.
            int position = 3000 + i;
            rcv.scrollToPosition(position);
            // Laying out after the scroll makes the view holder at that position exist before it
            // is clicked.
            Rows.layout(rcv);
            Rows.sleep(350);                          // clicks are debounced by 300 ms of real time
            rcv.findViewHolderForAdapterPosition(position).itemView.performClick();
            Intent open = StandIn.nextStarted();
            assertEquals(expected[i][0], open.getComponent().getClassName());
            // The web page has no id, so it is checked by the ending of its URL extra.
            if (expected[i][1] != null) {
                assertEquals(expected[i][1], open.getStringExtra("keyId"));
            } else {
                assertTrue(open.getStringExtra("keyUrl").endsWith("/pages/manager-guide.html"));
            }
        }
    }

    @Test
    public void ownStatusDecidesTheButtonsAndApplyRouting() {
        // no application: apply opens the application page
        server.login();
        TravelManagerActivity activity = StandIn.launch(TravelManagerActivity.class);
        // With no manager record, only the apply button shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apply_manager).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.manager_management).getVisibility());
        activity.findViewById(R.id.apply_manager).performClick();
        Intent open = Rows.started(TravelExpertActivity.class);

        // rejected application: apply opens the editable info screen with the stored data
        server.store().insert("managers", JSONObject.parseObject("{\"busUserId\":\"1\",\"realName\":\"小山\","
                + "\"stewardshipStatus\":\"3\",\"basicInfo\":\"x\",\"goodatDestinationId\":\"[]\",\"startTime\":\"2020-01-01\"}"));
        // Event type 4 makes the activity reload its status after the store row was added; settle
        // lets that reload finish.
        EventBus.getDefault().post(new CommonEvent(4));
        StandIn.settle();
        activity.findViewById(R.id.apply_manager).performClick();
        StandIn.settle();
        open = Rows.started(ExpertInfoActivity.class);
        // A rejected applicant reopens the info screen in editable mode, started for a result with
        // request code 1.
        assertTrue(open.getBooleanExtra("keyEditable", false));
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // approved: the manage button opens the own page, after a RESULT_OK from the info screen
        server.store().first("managers", m -> "1".equals(m.getString("busUserId"))).put("stewardshipStatus", "2");
        shadowOf(activity).receiveResult(open, android.app.Activity.RESULT_OK, null);
        StandIn.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.apply_manager).getVisibility());
        activity.findViewById(R.id.manager_management).performClick();
        open = Rows.started(ManagerHomePageActivity.class);
        assertEquals("1", open.getStringExtra("keyId"));
    }

    @Test
    public void loggedOutStatusErrorHidesBothButtons() {
        // Without a login the status request fails, and neither button shows.
        TravelManagerActivity activity = StandIn.launch(TravelManagerActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.apply_manager).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.manager_management).getVisibility());
    }
}
