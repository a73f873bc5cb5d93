/*
 * Robolectric tests of the order list, filtered by goods type and status, and of starting a
 * payment from it. pendingOrder inserts an unpaid order for user 1, and list() finds its
 * RecyclerView by walking from the outer OrderFragment into the inner OrderListFragment. PayEvents
 * is registered on the default EventBus and records the pay events the screen posts. It stops
 * Alipay events there, and weChatAnswersUnpaid plays WeChat's reply into WXPayEntryActivity. The
 * tests then check the result screen, the reloaded lists and the stored orderStatus.
 */
package com.eltator.world.ui.activity.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.adapter.OrderAdapter;
import com.eltator.world.ui.Rows;
import com.eltator.world.entity.tab.event.AliOrderPayEvent;
import com.eltator.world.entity.tab.event.WxOrderPayEvent;
import com.eltator.world.ui.activity.pay.PayResultActivity;
import com.eltator.world.ui.fragment.OrderFragment;
import com.eltator.world.ui.fragment.OrderListFragment;
import com.eltator.world.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /** An unpaid order of user 1, made now. */
    static JSONObject pendingOrder(StandIn server, String goodsType, String payType) {
        JSONObject o = JSON.parseObject("{busUserId:'1',goodsId:'1',goodsTitle:'川西五日深度游',goodsDescribe:'示例应用-旅行管家',"
                + "goodsUnitNum:'1',singlePrice:'2999.00',orderAmount:'2999.00',realAmount:'2999.00',orderStatus:'0'}");
        // orderNo is built only from the goods and pay types, so two orders with the same pair
        // would share a number. goodsType picks the outer tab that list() filters on.
        o.fluentPut("orderNo", "20260101" + goodsType + payType).fluentPut("goodsType", goodsType).fluentPut("payType", payType)
                .fluentPut("goodsMainPicUrl", "[\"" + server.store().origin + "/files/product-1a.png\"]").fluentPut("orderTime", standin.Store.now());
        // Callers read "id" from the returned object to find the same row in the store and in the
        // adapter.
        return server.store().insert("orders", o);
    }

    /** The order list of outer page (0 travel manager, 1 activities) and inner status page (0 unpaid, 1 cancelled, 2 paid). */
    private static RecyclerView list(MyOrderActivity activity, int outer, int inner) {
        // Outer page 0 matches keyType "2" and page 1 matches "1", the same values pendingOrder
        // writes as goodsType.
        OrderFragment orders = Rows.find(activity.getSupportFragmentManager(), OrderFragment.class, "keyType", outer == 0 ? "2" : "1");
        return Rows.find(orders.getChildFragmentManager(), OrderListFragment.class, "keyStatus", String.valueOf(inner)).getView()
                .findViewById(R.id.rv_order_list);
    }

    public static class PayEvents {
        /**
         * Events in the order they were posted; the tests read index 0 as the one pay request.
         */
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void on(WxOrderPayEvent event) {
            seen.add(event);
        }

        /** Alipay's SDK would go to Alipay's own servers: the test stops the order string here. */
        @Subscribe(priority = 1)
        public void on(AliOrderPayEvent event) {
            seen.add(event);
            EventBus.getDefault().cancelEventDelivery(event);
        }
    }

    /** WeChat's answer to the PayReq: not paid. */
    static void weChatAnswersUnpaid(String payPage) {
        PayResp resp = new PayResp();
        // ERR_COMM stands for any failed answer; the tests expect keyStatus "0" and an unchanged
        // orderStatus after it.
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        // extData carries the page code passed in: "2" from the order list tests and "3" from the
        // order detail test.
        resp.extData = payPage;
        Robolectric.buildActivity(WXPayEntryActivity.class, Rows.weChatReply(WXPayEntryActivity.class, resp)).setup();
        StandIn.settle();
    }

    @Test
    public void ordersByGoodsTypeAndStatusAndATapOpensTheDetail() {
        server.login();
        JSONObject pending = pendingOrder(server, "2", "1");
        MyOrderActivity activity = StandIn.launch(MyOrderActivity.class);
        OrderAdapter unpaid = (OrderAdapter) list(activity, 0, 0).getAdapter();
        assertEquals(1, unpaid.getData().size());
        // The new unpaid order must be the only row in the travel-manager unpaid list.
        assertEquals(pending.getString("id"), unpaid.getData().get(0).getId());

        android.support.design.widget.TabLayout inner = Rows.find(activity.getSupportFragmentManager(), OrderFragment.class, "keyType", "2")
                .getView().findViewById(R.id.tab_order_fragment);
        // Inner tab 2 is the paid status page, read here through list(activity, 0, 2).
        inner.getTabAt(2).select();
        StandIn.settle();
        RecyclerView paid = list(activity, 0, 2);
        assertEquals("1", ((OrderAdapter) paid.getAdapter()).getData().get(0).getId());   // the seed's paid order of user 1
        assertEquals(1, paid.getAdapter().getItemCount());

        Rows.row(paid, 0).performClick();
        Intent detail = Rows.started(OrderDetailActivity.class);
        assertEquals("1", detail.getStringExtra("keyId"));
    }

    @Test
    public void payAPendingOrderWithWeChatAndThePaymentComesBackUnpaid() {
        server.login();
        JSONObject pending = pendingOrder(server, "2", "1");
        PayEvents events = new PayEvents();
        EventBus.getDefault().register(events);
        MyOrderActivity activity = StandIn.launch(MyOrderActivity.class);
        Rows.view(list(activity, 0, 0), 0, R.id.action_1_my_order).performClick();
        StandIn.settle();
        WxOrderPayEvent pay = (WxOrderPayEvent) events.seen.get(0);
        // The prepay id is "wx" followed by the order number, which ties the event to this order.
        assertEquals("wx" + pending.getString("orderNo"), pay.getDataBean().getPrepayId());
        assertEquals("standin-wx-app", pay.getDataBean().getAppId());
        assertEquals("正在打开微信支付…", StandIn.lastToast());

        weChatAnswersUnpaid("2");
        Intent result = Rows.started(PayResultActivity.class);
        assertEquals("0", result.getStringExtra("keyStatus"));
        // The list screen finishes once the payment answer arrives, as well as starting the result
        // screen.
        assertTrue(activity.isFinishing());
        assertEquals("0", server.store().get("orders", pending.getString("id")).getString("orderStatus"));
    }

    @Test
    public void aWeChatPaymentOfAnActivityOrderTakesItOffTheActivityUnpaidList() {
        server.login();
        pendingOrder(server, "1", "1");
        MyOrderActivity activity = StandIn.launch(MyOrderActivity.class);
        activity.<android.support.design.widget.TabLayout>findViewById(R.id.tab_my_order).getTabAt(1).select();
        StandIn.settle();
        // Outer tab 1 is selected first, so the activity order list exists before list() looks it
        // up.
        RecyclerView unpaid = list(activity, 1, 0);
        Rows.view(unpaid, 0, R.id.action_1_my_order).performClick();
        StandIn.settle();

        PayResp resp = new PayResp();                    // WeChat answers: paid
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.extData = "2";
        Robolectric.buildActivity(WXPayEntryActivity.class, Rows.weChatReply(WXPayEntryActivity.class, resp)).setup();
        StandIn.settle();                                // the lists reloaded by the payment answer too
        assertEquals("1", Rows.started(PayResultActivity.class).getStringExtra("keyStatus"));
        // The unpaid list reference from before the payment is still used, so its fragment must
        // have reloaded in place and now shows 0 rows.
        assertEquals(0, Rows.adapter(unpaid).getData().size());
    }

    @Test
    public void payAPendingActivityOrderWithAlipayGetsTheOrderString() {
        server.login();
        JSONObject pending = pendingOrder(server, "1", "2");
        PayEvents events = new PayEvents();
        EventBus.getDefault().register(events);
        MyOrderActivity activity = StandIn.launch(MyOrderActivity.class);
        activity.<android.support.design.widget.TabLayout>findViewById(R.id.tab_my_order).getTabAt(1).select();
        StandIn.settle();
        Rows.view(list(activity, 1, 0), 0, R.id.action_2_my_order).performClick();
        StandIn.settle();
        AliOrderPayEvent pay = (AliOrderPayEvent) events.seen.get(0);
        assertEquals("1", pay.getGoodsType());
        // The order string passed to Alipay must contain this order's number; it is also the
        // assertion message, so a failure prints it.
        assertTrue(pay.getOrderInfo(), pay.getOrderInfo().contains(pending.getString("orderNo")));
        // Getting an order string leaves the stored order unpaid, at "0".
        assertEquals("0", server.store().get("orders", pending.getString("id")).getString("orderStatus"));
    }

    @Test
    public void anOrderThatHasExpiredCannotBePaid() {
        server.login();
        JSONObject pending = pendingOrder(server, "2", "2");
        PayEvents events = new PayEvents();
        EventBus.getDefault().register(events);
        MyOrderActivity activity = StandIn.launch(MyOrderActivity.class);
        RecyclerView rv = list(activity, 0, 0);
        // The time is changed after the list has loaded, so the pay button is still there when the
        // request meets the old order time.
        pending.put("orderTime", "2024-01-01 00:00:00");     // the server cancels it meanwhile
        Rows.view(rv, 0, R.id.action_1_my_order).performClick();
        StandIn.settle();
        assertEquals("订单状态异常，无法支付", StandIn.lastToast());
        // The refused payment posts no event to either handler.
        assertTrue(events.seen.isEmpty());
    }
}
