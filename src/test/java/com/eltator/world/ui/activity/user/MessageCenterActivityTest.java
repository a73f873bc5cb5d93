/*
 * Robolectric tests of the message center. They insert message rows for user 1, then check paging,
 * tab filtering, read marking and where a tap leads. list() reaches a tab's RecyclerView through
 * the MessageFragment whose keyType matches: "" is the all tab and "3" the likes tab. After a page
 * request the tests wait 1600 ms, longer than the 1.5 s delay before the next page is asked for,
 * and then settle.
 */
package com.eltator.world.ui.activity.user;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.adapter.MessageListAdapter;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.privilege.TravelExpertActivity;
import com.eltator.world.ui.activity.travel_manager.CustomizedProductActivity;
import com.eltator.world.ui.activity.travel_manager.PurchaseDetailActivity;
import com.eltator.world.ui.fragment.MessageFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * Call it again after the pager has rebuilt a tab, because a list taken earlier belongs to the
     * dropped fragment.
     */
    private static RecyclerView list(MessageCenterActivity activity, String type) {
        return Rows.find(activity.getSupportFragmentManager(), MessageFragment.class, "keyType", type).getView()
                .findViewById(R.id.rv_message_center);
    }

    /**
     * Each row belongs to user 1, and busType is also written to "type", so both fields carry the
     * same value.
     */
    private void message(String informationType, String busType, String busId, String time) {
        JSONObject m = new JSONObject();
        m.put("busUserId", "1");
        m.put("informationType", informationType);
        m.put("informationTitle", "通知" + time);
        m.put("busType", busType);
        m.put("busId", busId);
        m.put("type", busType);
        m.put("status", "1");
        m.put("informationTime", time);
        server.store().insert("messages", m);
    }

    @Test
    public void allMessagesPageByTenAndEachCategoryShowsItsOwn() {
        // i runs from 10 to 20, which is 11 rows: one more than a page, so a second page is
        // needed.
        for (int i = 10; i < 21; i++) message("1", "1", null, "2024-03-" + i + " 08:00:00");
        server.login();
        MessageCenterActivity activity = StandIn.launch(MessageCenterActivity.class);
        RecyclerView rv = list(activity, "");
        MessageListAdapter all = (MessageListAdapter) rv.getAdapter();
        assertEquals(10, all.getData().size());
        // Newest first: the day-20 row comes before the ten older ones.
        assertEquals("通知2024-03-20 08:00:00", all.getData().get(0).getInformationTitle());

        Rows.row(rv, 10);                               // the end of the list asks for the next page, 1.5 s later
        Rows.pass(1600);
        StandIn.settle();
        // Page two adds 3 rows: the one inserted row that didn't fit, plus two rows the store
        // already held.
        assertEquals(13, all.getData().size());
        for (int i = 10; i < 20; i++) message("1", "1", null, "2024-04-" + i + " 08:00:00");   // a third page now exists
        Rows.row(rv, 13);
        Rows.pass(1600);
        StandIn.settle();
        // Page two returned 3 rows, fewer than 10, so paging stopped. The 10 new rows would have
        // filled another page if one had been asked for.
        assertEquals(13, all.getData().size());        // that was the last page: paging ended

        ((TabLayout) activity.findViewById(R.id.tab_message_center)).getTabAt(3).select();
        StandIn.settle();
        MessageListAdapter likes = (MessageListAdapter) list(activity, "3").getAdapter();
        assertEquals(1, likes.getData().size());
        assertEquals("收到新点赞", likes.getData().get(0).getInformationTitle());
    }

    @Test
    public void backOnAllAfterPagingItShowsItsFirstPageAgain() {
        for (int i = 10; i < 21; i++) message("1", "1", null, "2024-03-" + i + " 08:00:00");
        server.login();
        MessageCenterActivity activity = StandIn.launch(MessageCenterActivity.class);
        Rows.row(list(activity, ""), 10);                // page 2 of 全部
        Rows.pass(1600);
        StandIn.settle();
        TabLayout tabs = activity.findViewById(R.id.tab_message_center);
        tabs.getTabAt(1).select();
        StandIn.settle();
        // Only after moving two tabs away does returning to tab 0 give a new fragment, so its
        // reload starts again from the first page.
        tabs.getTabAt(2).select();                       // two tabs away: the pager lets 全部 go
        StandIn.settle();
        tabs.getTabAt(0).select();
        StandIn.settle();
        MessageListAdapter all = (MessageListAdapter) list(activity, "").getAdapter();
        assertEquals(10, all.getData().size());
        assertEquals("通知2024-03-20 08:00:00", all.getData().get(0).getInformationTitle());
    }

    @Test
    public void openingAMessageMarksItReadAndOpensItsPost() {
        server.login();
        MessageCenterActivity activity = StandIn.launch(MessageCenterActivity.class);
        RecyclerView rv = list(activity, "");
        MessageListAdapter all = (MessageListAdapter) rv.getAdapter();
        // The like message is expected in one of the first two rows; its index is worked out at
        // run time instead of assuming an order.
        int like = "3".equals(all.getData().get(0).getBusType()) ? 0 : 1;
        assertEquals(View.VISIBLE, Rows.view(rv, like, R.id.un_read_hint).getVisibility());
        Rows.row(rv, like).performClick();
        Intent post = Rows.started(ImagePostDetailActivity.class);
        assertEquals("2", post.getStringExtra("keyId"));
        StandIn.settle();
        // Opening the message must change both the stored row and the adapter's copy from "1" to
        // "2", and that change hides the unread dot.
        assertEquals("2", server.store().get("messages", "2").getString("status"));
        assertEquals("2", all.getData().get(like).getStatus());
        assertEquals(View.GONE, Rows.view(rv, like, R.id.un_read_hint).getVisibility());
    }

    @Test
    public void remindersRouteByBusinessType() {
        message("4", "4", null, "2024-03-01 08:00:00");
        message("4", "5", "1", "2024-03-02 08:00:00");
        message("4", "6", "7", "2024-03-03 08:00:00");
        server.login();
        RecyclerView rv = list(StandIn.launch(MessageCenterActivity.class), "");
        // Newest first, the busType 6 row sits at index 0, busType 5 at 1 and busType 4 at 2.
        // busId supplies the extra for the first two.
        Rows.row(rv, 0).performClick();                  // 6: a purchase
        Intent next = Rows.started(PurchaseDetailActivity.class);
        assertEquals("7", next.getStringExtra("keyOrderId"));
        Rows.row(rv, 1).performClick();                  // 5: a customised product
        next = Rows.started(CustomizedProductActivity.class);
        assertEquals("1", next.getStringExtra("keyId"));
        Rows.row(rv, 2).performClick();                  // 4: the manager application, never made
        // Only the busType 4 route needs a settle before the start check, so that screen opens
        // after an asynchronous step.
        StandIn.settle();
        Rows.started(TravelExpertActivity.class);
    }
}
