/*
 * Shows one order, whose id comes from the "keyId" intent extra, and lets the user pay for it
 * while it is unpaid. initData builds a list with a status header and a footer of order facts,
 * then asks UserApi for the order, and the response fills the list, the footer rows and the
 * status. The pay button picks Alipay or WeChat from the order's pay type, gets a signed order
 * from PayApi and hands it to a PayHelper created on first use. Results arrive through the
 * PayHelper callbacks or as a PayWXEventBus event, and each outcome opens PayResultActivity and
 * closes this screen.
 */
package com.eltator.world.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.layout.TextTextTextLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.DecimalUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.OrderDetailAdapter;
import com.eltator.world.entity.tab.event.PayWXEventBus;
import com.eltator.world.entity.tab.order.OrderDetailJson;
import com.eltator.world.entity.tab.pay.WeiXinPayJson;
import com.eltator.world.entity.tab.pay.WxPayCreateOrderJson;
import com.eltator.world.entity.tab.user.StringJson;
import com.eltator.world.api.PayApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.ui.activity.CustomServiceActivity;
import com.eltator.world.ui.activity.pay.PayResultActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PayHelper;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailActivity extends BaseTranBarActivity implements ToolbarListener, PayHelper.PayCallback {
    private OrderDetailAdapter adapter;
    /**
     * Read from the "keyId" extra; when it is null or empty the activity finishes without building
     * the list.
     */
    private String orderId;
    /**
     * Created on the first successful pay response from either payment path, then reused, with
     * this activity as its callback.
     */
    private PayHelper payHelper;

    private DpTextView customServiceText;
    private BaseRecyclerView recyclerView;
    private NavigationBarLayout navBar;

    /**
     * Header views, assigned by createHeaderView.
     */
    private DpTextView statusNameText;
    private AppCompatImageView statusImage;

    /**
     * Footer rows, assigned by createFooterView; onOrderDetail and updateStatus write into them.
     */
    private TextTextTextLayout orderTimeLayout, merchantLayout, statusLayout,
            payWayLayout, payMoneyLayout, discountMoneyLayout, totalMoneyLayout;

    private DpTextView payButton;
    /**
     * Stays null until the order detail response arrives; widgetClick reads its pay type and
     * amounts.
     */
    private OrderDetailJson.DataBean orderDetail;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_order_detail);
        payButton = findViewById(R.id.tv_2_pay);
        customServiceText = findViewById(R.id.tv_customer_service);
        recyclerView = findViewById(R.id.rv_order_detail);
        // Set here so the list has a layout manager before initData binds the adapter to it.
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        orderId = getIntentString("keyId");
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.showToast("数据传递异常");
            finish();
        } else {
            // Starts with no items; the single order is supplied later by setNewData.
            adapter = new OrderDetailAdapter(null);
            adapter.bindToRecyclerView(recyclerView);
            // Header and footer are built before the request so their views exist when the
            // response is written into them.
            adapter.addHeaderView(createHeaderView());
            adapter.addFooterView(createFooterView());
            loadOrderDetail();
        }
    }

    private View createHeaderView() {
        // Passing the list as parent without attaching lets the inflated layout params resolve,
        // while the adapter adds the view itself.
        View view = getLayoutInflater().inflate(R.layout.header_order_detail, recyclerView, false);
        statusNameText = view.findViewById(R.id.status_name_order_detail);
        statusImage = view.findViewById(R.id.status_img_order_detail);
        return view;
    }

    private View createFooterView() {
        View view = getLayoutInflater().inflate(R.layout.footer_order_detail, recyclerView, false);
        orderTimeLayout = view.findViewById(R.id.tttl_order_detail_order_time);
        merchantLayout = view.findViewById(R.id.tttl_order_detail_order_merchant);
        statusLayout = view.findViewById(R.id.tttl_order_detail_order_status);
        payWayLayout = view.findViewById(R.id.tttl_order_detail_pay_way);
        payMoneyLayout = view.findViewById(R.id.tttl_order_detail_pay_money);
        totalMoneyLayout = view.findViewById(R.id.tttl_order_detail_total_money);
        discountMoneyLayout = view.findViewById(R.id.tttl_order_detail_discount_money);
        return view;
    }

    /**
     * Only "0", "1" and "2" change the views; any other status leaves them as inflated. A null
     * status throws NullPointerException from the string switch.
     */
    private void updateStatus(String orderStatus) {
        switch (orderStatus) {
            case "0":
                statusNameText.setText("订单待付款");
                statusLayout.setMiddleText("待付款");
                payButton.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.mipmap.order_fail);
                // Only the unpaid case relabels the paid-amount row as the amount due.
                payMoneyLayout.setText("应付金额：");
                break;
            case "1":
                statusNameText.setText("订单已取消");
                statusLayout.setMiddleText("已取消");
                payButton.setVisibility(View.GONE);
                statusImage.setImageResource(R.mipmap.order_fail);
                break;
            case "2":
                statusNameText.setText("订单已完成");
                statusLayout.setMiddleText("已支付");
                payButton.setVisibility(View.GONE);
                statusImage.setImageResource(R.mipmap.order_success);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListener() {
        // All three clicks go to this activity, and widgetClick tells them apart by view id.
        navBar.setOnNavigationBarClickListener(this);
        customServiceText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // Registered so onEventMainThread can receive WeChat results; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void widgetClick(View view) {
        // Pay type "2" takes the Alipay path and "1" the WeChat path; any other value does
        // nothing.
        if (view.getId() == R.id.tv_2_pay) {
            /**
             *  String goodsDescribe, String orderAmount, String orderNo, String goodsTitle
             */
            if (TextUtils.equals("2", orderDetail.getPayType())) {
                // The order id is sent as the order number for the Alipay request.
                requestAliPay(orderDetail.getGoodsDescribe(), orderDetail.getOrderAmount(),
                        orderDetail.getId(), orderDetail.getGoodsTitle());
            } else if (TextUtils.equals("1", orderDetail.getPayType())) {
                requestWxPay(orderDetail.getId());
            }

        } else if (view.getId() == R.id.tv_customer_service) {
            startActivity(new Intent(this, CustomServiceActivity.class));
        }
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    private void loadOrderDetail() {
        // onFirstValue carries the parsed response and onSecondValue a code and message on
        // failure; onReset does nothing here.
        UserApi.getInstance().getOrderDetail(orderId, new TwoValueListener<OrderDetailJson, Pair<Integer, String>>() {
            @Override
            public void onReset() {
            }

            @Override
            public void onFirstValue(OrderDetailJson value) {
                onOrderDetail(value);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> value) {
                onFailure(value);
            }

            public void onOrderDetail(OrderDetailJson json) {
                orderDetail = json.getData();

                // The adapter shows the order as a one-item list.
                List<OrderDetailJson.DataBean> list = new ArrayList<>();
                list.add(json.getData());
                adapter.setNewData(list);

                merchantLayout.setMiddleText(json.getData().getGoodsTitle());
                orderTimeLayout.setMiddleText(json.getData().getOrderTime());
                // Pay type "1" is labeled WeChat and every other value Alipay.
                payWayLayout.setMiddleText(TextUtils.equals("1",
                        json.getData().getPayType()) ? "微信支付" : "支付宝支付");
                totalMoneyLayout.setMiddleText(json.getData().getOrderAmount());
                payMoneyLayout.setMiddleText(json.getData().getRealAmount());

                // Discount is the order amount minus the real amount, so 100.00 and 80.00 give
                // 20.00, formatted by formatMoneyOrDash.
                discountMoneyLayout.setMiddleText(StringUtils.formatMoneyOrDash(DecimalUtils.subtractTwoDecimals(json.getData().getOrderAmount(),
                        json.getData().getRealAmount())));

                // Applied last, so the pay button and the amount-row label match the status.
                updateStatus(json.getData().getOrderStatus());
            }

            public void onFailure(Pair<Integer, String> pair) {
                ToastUtils.showToast(pair.second);
            }
        });
    }

    private void requestAliPay(String goodsDescribe, String orderAmount, String orderNo, String goodsTitle) {
        PayApi.getInstance().payAlipayOrderAdvance(goodsDescribe, orderAmount, orderNo, goodsTitle, new TwoValueListener<StringJson, Pair<Integer, String>>() {
            @Override
            public void onReset() {
            }

            @Override
            public void onFirstValue(StringJson value) {
                onStringResult(value);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> value) {
                onFailure(value);
            }

            public void onStringResult(StringJson json) {
                // Shared with the WeChat path; whichever request succeeds first creates the
                // helper.
                if (payHelper == null) {
                    payHelper = new PayHelper(OrderDetailActivity.this);
                    payHelper.setPayCallback(OrderDetailActivity.this);
                }
                // The response data is passed unchanged to payAlipay.
                payHelper.payAlipay(json.getData());
            }

            public void onFailure(Pair<Integer, String> pair) {
                ToastUtils.showToast(pair.second);
            }
        });
    }

    private void requestWxPay(String orderNo) {
        PayApi.getInstance().payWxOrder(orderNo, new TwoValueListener<WxPayCreateOrderJson, Pair<Integer, String>>() {
            @Override
            public void onReset() {
            }

            @Override
            public void onFirstValue(WxPayCreateOrderJson value) {
                onWxOrder(value);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> value) {
                onFailure(value);
            }

            public void onWxOrder(WxPayCreateOrderJson json) {
                if (payHelper == null) {
                    payHelper = new PayHelper(OrderDetailActivity.this);
                    payHelper.setPayCallback(OrderDetailActivity.this);
                }
                // Copies the server's field names into the WeChat payload: packageStr becomes
                // packages, paySign becomes sign, mchId becomes partnerid.
                WeiXinPayJson.WeiXinPayData data = new WeiXinPayJson.WeiXinPayData();
                data.setAppid(json.getData().getAppId());
                data.setNoncestr(json.getData().getNonceStr());
                data.setPackages(json.getData().getPackageStr());
                data.setPrepayid(json.getData().getPrepayId());
                data.setSign(json.getData().getPaySign());
                data.setTimestamp(json.getData().getTimeStamp());
                data.setPartnerid(json.getData().getMchId());

                // "3" tags this payment so onEventMainThread reacts only to results for it.
                payHelper.payWeixin(data, "3");
            }

            public void onFailure(Pair<Integer, String> pair) {
                ToastUtils.showToast(pair.second);
            }
        });
    }

    @Override
    public void onPaySuccess(String result) {
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("keyStatus", "1");
        startActivity(intent);
        finish();
    }

    @Override
    public void onPayFailure(String code, String message) {
        // Shows the message first, then opens the result screen with status "0".
        ToastUtils.showToast(message);
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("keyStatus", "0");
        startActivity(intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在主线程接收事件,可以完成EventBus来更新UI
    public void onEventMainThread(PayWXEventBus eventBus) {
        // Events tagged with another page are ignored. Status 1 means success and 2 failure; any
        // other status keeps this screen open.
        if (TextUtils.equals("3", eventBus.getPayPage())) {
            if (eventBus.getPayStatus() == 1) {
                //支付成功
                Intent intent = new Intent(this, PayResultActivity.class);
                intent.putExtra("keyStatus", "1");
                startActivity(intent);
                finish();
            } else if (eventBus.getPayStatus() == 2) {
                //支付失败
                Intent intent = new Intent(this, PayResultActivity.class);
                intent.putExtra("keyStatus", "0");
                startActivity(intent);
                finish();
            }
        }
    }
}
