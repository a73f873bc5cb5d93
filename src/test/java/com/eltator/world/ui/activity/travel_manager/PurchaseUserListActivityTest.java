/*
 * Drives the purchase screens for goods "1" and order "1" with the user of phone "13800000003"
 * signed in. The first test checks the buyer list, then clicks three parts of its one row and
 * reads the intent each click starts. The second opens the order detail directly and compares each
 * shown field with the stored order.
 */
package com.eltator.world.ui.activity.travel_manager;

import com.eltator.world.ui.Rows;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.adapter.PurchaseUserListAdapter;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PurchaseUserListActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void buyersListOpensDetailUserAndProduct() {
        server.login("13800000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseUserListActivity.class).putExtra("keyGoodsId", "1");
        PurchaseUserListActivity activity = StandIn.launch(PurchaseUserListActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.rv_purchase_list);
        PurchaseUserListAdapter adapter = (PurchaseUserListAdapter) list.getAdapter();
        // The goods has exactly one buyer, so row 0 is the only row checked below.
        assertEquals(1, adapter.getData().size());
        assertEquals("小山", ((TextView) Rows.row(list, 0).findViewById(R.id.purchase_user_name)).getText().toString());

        // Clicks on the row body, the product picture and the avatar each start a different
        // screen, carrying the order id, product id and user id as extras.
        Rows.row(list, 0).performClick();
        Intent next = Rows.started(PurchaseDetailActivity.class);
        assertEquals("1", next.getStringExtra("keyOrderId"));
        Rows.row(list, 0).findViewById(R.id.purchase_product_main_picture).performClick();
        next = Rows.started(CustomizedProductActivity.class);
        assertEquals("1", next.getStringExtra("keyId"));
        Rows.row(list, 0).findViewById(R.id.purchase_user_avatar).performClick();
        // Only the avatar click is followed by settle, so its start is expected only after pending
        // work has run.
        StandIn.settle();
        next = Rows.started(PersonalHomepageActivity.class);
        assertEquals("1", next.getStringExtra("keyId"));
    }

    @Test
    public void purchaseDetailShowsTheOrder() {
        server.login("13800000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseDetailActivity.class).putExtra("keyOrderId", "1");
        PurchaseDetailActivity activity = StandIn.launch(PurchaseDetailActivity.class, intent);
        assertEquals("订单编号：202402011000001", Rows.text(activity, R.id.order_no_purchase_detail));
        assertEquals("x2", Rows.text(activity, R.id.purchase_product_num));
        assertEquals("¥2999.00", Rows.text(activity, R.id.purchase_product_price));
        // The paid amount is quantity times unit price: 2 × 2999.00 = 5998.00.
        assertEquals("实付：¥5998.00", Rows.text(activity, R.id.pay_money));
        assertEquals("川西五日深度游", Rows.text(activity, R.id.purchase_product_title));
        assertEquals("小山", Rows.text(activity, R.id.purchase_user_name));
    }
}
