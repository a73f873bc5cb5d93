/*
 * Checks the points-history screen: the total in the header, the records in order, the help link
 * in the nav bar and paging. Pages are fetched when the list is scrolled to its end, with a delay
 * that Rows.pass moves past, and StandIn.settle waits for the reply. The retry test makes one page
 * request fail by pointing the "app.server" system property at an address nothing answers. It then
 * checks that tapping the retry row asks for the same page again.
 */
package com.eltator.world.ui.activity.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.ui.Rows;
import com.eltator.world.StandIn;
import com.eltator.world.ui.activity.WebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PointRecordActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void showsMyPointsAndTheirHistoryNewestFirst() {
        server.login();
        PointRecordActivity activity = StandIn.launch(PointRecordActivity.class);
        // The header is filled when the first load returns, so the test waits until it has text.
        StandIn.idleUntil(() -> ((TextView) activity.findViewById(R.id.growth_value_record_header)).getText().length() > 0);

        assertEquals("120", ((TextView) activity.findViewById(R.id.growth_value_record_header)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_point_record);
        assertEquals(2, Rows.adapter(list).getData().size());
        // The newest record is read from adapter position 1, not 0.
        android.view.View first = Rows.row(list, 1);
        assertEquals("2024-01-07", ((TextView) first.findViewById(R.id.date_item_point_record)).getText().toString());
        assertEquals("+20玩点", ((TextView) first.findViewById(R.id.point_item_point_record)).getText().toString());
        assertEquals("完成任务：加入圈子", ((TextView) first.findViewById(R.id.event_item_point_record)).getText().toString());

        // The help action is the nav bar's edit button from the library layout, and it opens
        // WebActivity with the help address under keyUrl.
        activity.findViewById(com.melrovel.library.R.id.tv_nav_bar_edit).performClick();
        Intent help = Rows.started(WebActivity.class);
        assertEquals("https://help.app.example/wdsm/index.html", help.getStringExtra("keyUrl"));
    }

    /** 25 more point records for user 1, after the seed's two. */
    private void addSignIns() {
        // i from 10 to 34 adds 25 records. Using i as the seconds keeps every change time distinct
        // and two digits wide.
        for (int i = 10; i < 35; i++) {
            server.store().insert("scoreChanges", JSONObject.parseObject("{busUserId:'1',changeNum:'5',content:'每日签到',"
                    + "changeTime:'2024-02-01 10:00:" + i + "'}"));
        }
    }

    @Test
    public void pagingThroughTheHistoryListsEachRecordOnce() {
        addSignIns();                                    // 27 in all: pages of 10, 10 and 7
        server.login();
        PointRecordActivity activity = StandIn.launch(PointRecordActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_point_record);
        // Two rounds load pages 2 and 3. 1600 ms gives the loader's delay some margin before
        // settle waits for the reply.
        for (int page = 2; page <= 3; page++) {
            Rows.scrollToEnd(list);                      // the next page 1.5 s later
            Rows.pass(1600);
            StandIn.settle();
        }
        // 10 + 10 + 7 = 27 proves that no page was skipped or loaded twice.
        assertEquals(27, Rows.adapter(list).getData().size());
    }

    @Test
    public void aPageThatFailedIsAskedForAgainFromTheRetryRow() {
        addSignIns();
        server.login();
        PointRecordActivity activity = StandIn.launch(PointRecordActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_point_record);
        // The current address is kept so it can be put back after page 2 has failed.
        String standIn = System.getProperty("app.server");
        System.setProperty("app.server", "http://127.0.0.1:1");      // page 2 cannot reach the server
        Rows.scrollToEnd(list);
        Rows.pass(1600);
        StandIn.settle();
        // The address is restored before the retry, so the retried request reaches the server
        // again.
        System.setProperty("app.server", standIn);
        assertEquals(10, Rows.adapter(list).getData().size());
        // After the failure the list's last item is the retry row, not a record.
        Rows.row(list, list.getAdapter().getItemCount() - 1).performClick();   // the retry row
        Rows.layout(list);
        Rows.pass(1600);
        StandIn.settle();
        // 20 means the retry loaded page 2. Asking for page 3 would have given 17 here, because
        // page 3 holds 7 records.
        assertEquals(20, Rows.adapter(list).getData().size());          // page 2, not page 3
    }
}
