/*
 * Robolectric tests of the order detail screen, opened with an order id in the "keyId" extra. They
 * cover a paid order showing its details and customer service, a pending order paying through
 * WeChat, and a missing id closing the screen. viewTexts flattens a row's texts so that its values
 * can be matched without knowing the layout inside.
 */
package com.eltator.world.ui.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.CustomServiceActivity;
import com.eltator.world.ui.activity.pay.PayResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @Rule
    public StandIn server = new StandIn();

    private static OrderDetailActivity open(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        // With a null id no extra is added at all, which is the case missingOrderIdClosesTheScreen
        // checks.
        if (orderId != null) intent.putExtra("keyId", orderId);
        OrderDetailActivity activity = StandIn.launch(OrderDetailActivity.class, intent);
        // Lays out the order detail list before returning, because the tests go on to look up
        // views by id.
        Rows.layout(activity.findViewById(R.id.rv_order_detail));
        return activity;
    }

    @Test
    public void paidOrderShowsItsDetailWithoutPayAndOffersCustomerService() {
        server.login();
        OrderDetailActivity activity = open("1");
        assertEquals("订单已完成", Rows.text(activity, R.id.status_name_order_detail));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_2_pay).getVisibility());
        // The texts are matched with contains, so the label and value may sit in any TextViews
        // inside the row.
        assertTrue(viewTexts(activity.findViewById(R.id.tttl_order_detail_pay_way)).contains("微信支付"));
        assertTrue(viewTexts(activity.findViewById(R.id.tttl_order_detail_total_money)).contains("5998.00"));

        activity.findViewById(R.id.tv_customer_service).performClick();
        Rows.started(CustomServiceActivity.class);
    }

    @Test
    public void pendingOrderPaysWithWeChatAndThePaymentComesBackUnpaid() {
        server.login();
        JSONObject pending = MyOrderActivityTest.pendingOrder(server, "2", "1");
        OrderDetailActivity activity = open(pending.getString("id"));
        assertEquals("订单待付款", Rows.text(activity, R.id.status_name_order_detail));
        View pay = activity.findViewById(R.id.tv_2_pay);
        assertEquals(View.VISIBLE, pay.getVisibility());

        pay.performClick();
        StandIn.settle();
        assertEquals("正在打开微信支付…", StandIn.lastToast());

        // Reuses the order list's WeChat reply with page code "3"; the detail screen has to finish
        // and start the result screen just like the list.
        MyOrderActivityTest.weChatAnswersUnpaid("3");
        Intent result = Rows.started(PayResultActivity.class);
        assertEquals("0", result.getStringExtra("keyStatus"));
        assertTrue(activity.isFinishing());
        assertEquals("0", server.store().get("orders", pending.getString("id")).getString("orderStatus"));
    }

    @Test
    public void missingOrderIdClosesTheScreen() {
        server.login();
        // With no id the screen doesn't load an order; it shows a toast and finishes.
        OrderDetailActivity activity = open(null);
        assertEquals("数据传递异常", StandIn.lastToast());
        assertTrue(activity.isFinishing());
    }

    /** All texts shown inside a row layout. */
    private static String viewTexts(View view) {
        StringBuilder out = new StringBuilder();
        // Appends each TextView's text followed by "|", so TextViews holding "A" and "B" give
        // "A|B|".
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) {
            // Depth first: a child group's texts appear before those of its later siblings.
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.append(viewTexts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
