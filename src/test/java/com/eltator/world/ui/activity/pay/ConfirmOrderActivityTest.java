/*
 * Covers the order confirmation screen for activity "2" with keyType "1" and quantity 1. It checks
 * the amounts loaded from the server, WeChat pay, Alipay, the agreement tick and missing extras.
 * WeChat pay runs through a recording IWXAPI proxy, and its replies are fed to WXPayEntryActivity
 * by payReply. Alipay goes through the real PayTask. Orders are checked as stored server rows, and
 * PayResultActivity's keyStatus tells success "1" from failure "0".
 */
package com.eltator.world.ui.activity.pay;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.utils.PayHelper;
import com.eltator.world.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void loadsTheAmountsOfThePaidActivity() {
        server.login();
        ConfirmOrderActivity activity = open("2", "1", 1);
        // All three amounts are read from the screen's arrow rows. The order and total are both
        // "¥199", with no discount.
        assertEquals("¥199", Rows.arrow(activity, R.id.tta_order_amount));
        assertEquals("¥199", Rows.arrow(activity, R.id.tta_total));
        assertEquals("¥0", Rows.arrow(activity, R.id.tta_discount_amount));
    }

    @Test
    public void weChatPaySendsThePayReqAndWeChatsReplyOpensTheResult() throws Exception {
        String me = server.login();
        ConfirmOrderActivity activity = open("2", "1", 1);
        // WeChat is not installed here: the request to it is recorded instead of sent
        List<BaseReq> sent = new ArrayList<>();
        // The proxy records every sendReq. Methods returning boolean answer true, so the helper's
        // checks pass; int methods answer 0 and all others answer null.
        IWXAPI wx = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
            return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null;
        });
        // A fresh PayHelper gets the proxy as its wxApi and then replaces the activity's
        // payHelper. This has to happen before the pay click, or the screen keeps its own helper.
        PayHelper helper = new PayHelper(activity);
        set(helper, "wxApi", wx);
        set(activity, "payHelper", helper);

        activity.findViewById(R.id.tv_pay).performClick();
        StandIn.settle();
        // The pay click first stores an unpaid order, status "0", for this user and goods "2",
        // with amount "199.00".
        JSONObject order = server.store().first("orders", o -> me.equals(o.getString("busUserId")) && "2".equals(o.getString("goodsId")));
        assertEquals("示例应用-活动", order.getString("goodsDescribe"));
        assertEquals("199.00", order.getString("orderAmount"));
        assertEquals("0", order.getString("orderStatus"));
        PayReq req = (PayReq) sent.get(0);
        // prepayId is "wx" followed by the stored orderNo, which ties the sent request to this
        // order. extData "1" is what the replies send back.
        assertEquals("wx" + order.getString("orderNo"), req.prepayId);
        assertEquals(server.store().config.getJSONObject("pay").getString("wxAppId"), req.appId);
        assertEquals("1", req.extData);

        // a cancel leaves the order screen open; success opens the result
        payReply(BaseResp.ErrCode.ERR_USER_CANCEL, "1");
        // A cancel reply must neither finish the order screen nor start any screen.
        assertFalse(activity.isFinishing());
        assertNull(StandIn.nextStarted());
        payReply(BaseResp.ErrCode.ERR_OK, "1");
        Intent result = Rows.started(PayResultActivity.class);
        assertEquals("1", result.getStringExtra("keyStatus"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alipayGetsTheOrderStringAndTheUnpaidResultOpensTheFailure() {
        String me = server.login();
        ConfirmOrderActivity activity = open("2", "1", 1);
        // Selecting ali_pay before the pay click switches the order to payType "2".
        activity.findViewById(R.id.ali_pay).performClick();
        activity.findViewById(R.id.tv_pay).performClick();
        StandIn.idleUntil(activity::isFinishing);
        List<JSONObject> orders = server.store().rows("orders");
        // The last stored order is taken as the one this click created.
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals(me, order.getString("busUserId"));
        assertEquals("2", order.getString("payType"));
        assertEquals("0", order.getString("orderStatus"));
        // PayTask is the real SDK: without Alipay it reports no success, and the failure result opens
        Intent started;
        // Other screens may have been started first, so intents are discarded until the
        // PayResultActivity start is found.
        do {
            started = StandIn.nextStarted();
        } while (!PayResultActivity.class.getName().equals(started.getComponent().getClassName()));
        assertEquals("0", started.getStringExtra("keyStatus"));
    }

    @Test
    public void theAgreementMustBeTickedAndTheExtrasPresent() {
        server.login();
        ConfirmOrderActivity activity = open("2", "1", 1);
        // check_status starts ticked, so one click unticks it and the pay click is refused.
        activity.findViewById(R.id.check_status).performClick();
        activity.findViewById(R.id.tv_pay).performClick();
        StandIn.settle();
        assertEquals("请先阅读并同意《服务使用协议》", StandIn.lastToast());
        // The refused click must not store any order for goods "2", type "1" and user "1".
        assertEquals(0, server.store().rows("orders").stream().filter(o -> "2".equals(o.getString("goodsId"))
                && "1".equals(o.getString("goodsType")) && "1".equals(o.getString("busUserId"))).count());

        // A null keyType counts as missing data, so the screen toasts and finishes.
        ConfirmOrderActivity none = open("2", null, 1);
        assertEquals("数据传递异常，请稍后再试", StandIn.lastToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void theAgreementLinkOpensTheRulesPage() {
        server.login();
        ConfirmOrderActivity activity = open("2", "1", 1);
        activity.findViewById(R.id.primacy_rule).performClick();
        assertEquals(4, Rows.started(WebActivity.class).getIntExtra("keyType", 0));
    }

    /** WeChat's reply to the PayReq, delivered to the app's pay callback activity as WeChat does. */
    private static void payReply(int errCode, String extData) {
        // Only errCode and extData are set. extData "1" matches the value the PayReq carried.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = extData;
        // Rows.weChatReply builds the intent WeChat would deliver. settle lets the entry
        // activity's follow-up start happen, and the entry must finish.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, Rows.weChatReply(WXPayEntryActivity.class, resp)).setup().get();
        StandIn.settle();
        assertTrue(entry.isFinishing());
    }

    private static ConfirmOrderActivity open(String id, String type, int number) {
        return StandIn.launch(ConfirmOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("keyId", id).putExtra("keyType", type).putExtra("keyNumber", number));
    }


    /**
     * getDeclaredField looks only at the runtime class itself, so the field name must be declared
     * there exactly; inherited fields are not found.
     */
    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
