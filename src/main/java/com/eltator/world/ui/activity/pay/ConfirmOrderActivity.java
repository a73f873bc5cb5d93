/*
 * Shows the amounts of a pending order and lets the user pick WeChat or Alipay, accept the service
 * agreement and pay. The order is chosen by intent extras, and its amounts are fetched from the
 * server. Paying asks the server to create a payment order, which is handed to PayHelper. The
 * result arrives two ways: PayHelper's success and failure callbacks, or a PayWXEventBus event
 * posted for WeChat. Either way it opens PayResultActivity with keyStatus "1" or "0" and closes
 * this screen. orderAmount, set when the order loads, is sent with both payment requests;
 * payHelper and the EventBus registration live until onDestroy.
 */
package com.eltator.world.ui.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.util.DecimalUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.eltator.world.R;
import com.eltator.world.api.PayApi;
import com.eltator.world.entity.tab.event.PayWXEventBus;
import com.eltator.world.entity.tab.order.CreateOrderInfo;
import com.eltator.world.entity.tab.pay.WeiXinPayJson;
import com.eltator.world.entity.tab.pay.WxPayCreateOrderJson;
import com.eltator.world.entity.tab.user.StringJson;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.PayHelper;
import com.eltator.world.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmOrderActivity extends BaseTranBarActivity implements ToolbarListener, PayHelper.PayCallback {

    private NavigationBarLayout navigationBar;
    private TextTextArrowLayout orderAmountArrow, discountAmountArrow, totalAmountArrow, serviceFeeArrow;
    private LinearLayout wxPayLayout, aliPayLayout;
    private DpTextView wxPayText, aliPayText, primacyRuleText;
    private AppCompatImageView checkStatusIcon;
    private DpTextView payButton;
    // 默认是微信支付
    private int payType = 1;
    // 是否同意/勾选阅读《服务使用协议》
    private int agreementChecked = 1;
    /**
     * Read from the "keyNumber" extra, where -1 means it is absent; it is sent as a string in the
     * order query and in both payment requests.
     */
    private int quantity;
    private String itemId;
    private String itemType;

    /**
     * Filled from the server in showOrderInfo and passed unchanged to both payment-creation calls.
     */
    private String orderAmount;
    /**
     * Created on the first pay tap and released and nulled in onDestroy; the request callbacks
     * check for null, so a response arriving after destroy does nothing.
     */
    private PayHelper payHelper;
    private String orderTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected void initView() {
        payButton = (DpTextView) findViewById(R.id.tv_pay);
        navigationBar = (NavigationBarLayout) findViewById(R.id.nav_bar_confirm_order);
        orderAmountArrow = (TextTextArrowLayout) findViewById(R.id.tta_order_amount);
        discountAmountArrow = (TextTextArrowLayout) findViewById(R.id.tta_discount_amount);
        totalAmountArrow = (TextTextArrowLayout) findViewById(R.id.tta_total);
        serviceFeeArrow = (TextTextArrowLayout) findViewById(R.id.tta_service_fee);
        wxPayLayout = (LinearLayout) findViewById(R.id.wx_pay);
        aliPayLayout = (LinearLayout) findViewById(R.id.ali_pay);
        wxPayText = (DpTextView) findViewById(R.id.tv_wx_pay);
        aliPayText = (DpTextView) findViewById(R.id.tv_ali_pay);
        primacyRuleText = (DpTextView) findViewById(R.id.primacy_rule);
        checkStatusIcon = (AppCompatImageView) findViewById(R.id.check_status);
        // 默认选中微信支付方式
        wxPayText.setSelected(true);
        // Set alongside the WeChat label's selected state, so the field and the highlighted option
        // agree from the start.
        payType = 1;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 获取传递过来的数据
        quantity = getIntentInt("keyNumber", -1);
        itemId = getIntentString("keyId");
        itemType = getIntentString("keyType");
        // The order query needs all three extras; if any is missing the user sees a toast and the
        // screen closes without a request.
        if (quantity != -1 && !TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(itemType)) {
            // 加载订单信息
            loadOrderInfo();
        } else {
            ToastUtils.showToast("数据传递异常，请稍后再试");
            finish();
        }
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavigationBarClickListener(this);
        // 注册 EventBus 事件总线
        EventBus.getDefault().register(this);
        // The row and its label both register, so tapping either selects the method; widgetClick
        // handles each pair of ids together.
        wxPayLayout.setOnClickListener(this);
        wxPayText.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        aliPayText.setOnClickListener(this);
        primacyRuleText.setOnClickListener(this);
        checkStatusIcon.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // Branches on the id of the tapped view; ids that share a case behave the same.
        switch (v.getId()) {
            case R.id.wx_pay:
            case R.id.tv_wx_pay: {
                // 微信支付
                aliPayText.setSelected(false);
                // Only one of the two labels is left selected, and payType records which, as 1 for
                // WeChat and 2 for Alipay.
                wxPayText.setSelected(true);
                payType = 1;
                break;
            }

            case R.id.ali_pay:
            case R.id.tv_ali_pay: {
                aliPayText.setSelected(true);
                wxPayText.setSelected(false);
                payType = 2;
                break;
            }

            case R.id.check_status: {
                // Flips between 1 and 0: 1 - 1 gives 0 and 1 - 0 gives 1, and the icon follows the
                // new value.
                agreementChecked = 1 - agreementChecked;
                if (agreementChecked == 1) {
                    checkStatusIcon.setImageResource(R.mipmap.icon_checked);
                } else {
                    checkStatusIcon.setImageResource(R.mipmap.icon_no_check);
                }
                break;
            }

            case R.id.tv_pay: {
                // 复选框选中状态
                if (agreementChecked != 1) {
                    // Payment is blocked while the agreement is unchecked; no helper is made and
                    // no request is sent.
                    ToastUtils.showToast("请先阅读并同意《服务使用协议》");
                    break;
                }

                // 初始化支付工具类
                if (payHelper == null) {
                    // Built once and reused for later taps, with this activity receiving its
                    // success and failure callbacks.
                    payHelper = new PayHelper(this);
                    payHelper.setPayCallback(this);
                }
                // payType is only ever set to 1 or 2 in this class, so one of the two requests
                // always runs.
                if (payType == 1) {
                    // 微信支付
                    requestWxPay();
                } else if (payType == 2) {
                    // 支付宝支付
                    requestAliPay();
                }
                break;
            }

            case R.id.primacy_rule:
            case R.id.read_rule_linear: {
                // Opens WebActivity with keyType 4 to show the agreement text.
                Intent intent = new Intent(this, WebActivity.class);
                // 协议
                intent.putExtra("keyType", 4);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onBackClick(View widget) {
        finish();
    }

    @Override
    public void onEditClick(View widget) {

    }

    @Override
    public void onPaySuccess(String tips) {
        // 跳转到支付成功界面
        Intent intent = new Intent(this, PayResultActivity.class);
        // PayResultActivity treats exactly "1" as success and any other value as failure.
        intent.putExtra("keyStatus", "1");
        startActivity(intent);
        finish();
    }

    @Override
    public void onPayFailure(String errorCode, String tips) {
        // The helper's message is shown before the failure screen opens.
        ToastUtils.showToast(tips);

        // 跳转到支付失败界面
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("keyStatus", "0");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消 EventBus 事件总线
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // 释放支付工具类
        if (payHelper != null) {
            // Nulled after release so pending request callbacks see null and skip paying.
            payHelper.release();
            payHelper = null;
        }
    }

    /**
     * 微信支付 返回结果
     */
    // 处理事件的线程是 在主线程（UI线程），因此在这里不能进行耗时操作。
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayWXEventBus result) {
        // WeChat results come here on the main thread; status 1 means success and 2 failure, and
        // any other status is ignored, leaving the screen open.
        if (result.getPayStatus() == 1) {
            // 跳转到支付成功界面
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("keyStatus", "1");
            startActivity(intent);
            finish();
        } else if (result.getPayStatus() == 2) {
            // 跳转到支付失败界面
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("keyStatus", "0");
            startActivity(intent);
            finish();
        }
    }

    /**
     * 支付宝支付
     */
    private void requestAliPay() {
        // The dialog stays up until the request finishes and onReset dismisses it.
        showLoadingDialog("请求中");
        PayApi.getInstance().createAlipayAdvancePayment(itemId, itemType, String.valueOf(quantity), orderAmount, new TwoValueListener<StringJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(StringJson weiXinPayJson) {
                // 支付宝支付
                if (payHelper == null) {
                    return;
                }
                // The string in the response's data is passed to payAlipay, and the outcome comes
                // back through onPaySuccess or onPayFailure.
                payHelper.payAlipay(weiXinPayJson.getData());
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                // The message part of the error pair is shown; the screen stays open so the user
                // can retry.
                ToastUtils.showToast(error.second);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 微信支付
     */
    private void requestWxPay() {
        // The description sent depends on itemType: "1" gets the activity label and any other type
        // the travel label. This request shows no loading dialog.
        PayApi.getInstance().createWxPayOrder(itemId, itemType, String.valueOf(quantity), orderAmount, TextUtils.equals("1", itemType) ? "示例应用-活动" : "示例应用-旅行管家", new TwoValueListener<WxPayCreateOrderJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(WxPayCreateOrderJson json) {
                // 组装微信支付参数
                WeiXinPayJson.WeiXinPayData data = new WeiXinPayJson.WeiXinPayData();
                // Server fields are copied across to the client's WeChat parameters: mchId becomes
                // partnerid, packageStr becomes packages and paySign becomes sign.
                data.setAppid(json.getData().getAppId());
                data.setNoncestr(json.getData().getNonceStr());
                data.setPackages(json.getData().getPackageStr());
                data.setPrepayid(json.getData().getPrepayId());
                data.setSign(json.getData().getPaySign());
                data.setTimestamp(json.getData().getTimeStamp());
                data.setPartnerid(json.getData().getMchId());

                if (payHelper == null) {
                    return;
                }
                // 支付结果判断在 EventBus 当中
                payHelper.payWeixin(data, itemType);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }

            @Override
            public void onReset() {
            }
        });
    }

    /**
     * 加载需要支付的订单信息
     */
    private void loadOrderInfo() {
        // The item type, quantity and id pick the order whose amounts are shown.
        PayApi.getInstance().queryWaitOrderInfo(itemType, String.valueOf(quantity), itemId, new TwoValueListener<CreateOrderInfo, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(CreateOrderInfo result) {
                showOrderInfo(result);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }

            @Override
            public void onReset() {

            }

            private void showOrderInfo(CreateOrderInfo result) {
                // Stored here because the payment requests send this exact amount back to the
                // server.
                orderAmount = result.getData().getOrderAmount();
                orderTitle = result.getData().getTitle();
                // One builder is reused for all three amounts; it is cleared after each one so the
                // next amount is not appended to the last.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("¥").append(StringUtils.formatMoneyOrDash(result.getData().getOrderAmount()));
                orderAmountArrow.setArrowText(builder);
                builder.clear();

                builder.append("¥").append(StringUtils.formatMoneyOrDash(result.getData().getRealAmount()));
                totalAmountArrow.setArrowText(builder);
                builder.clear();

                // The discount is not sent by the server; it is derived here from the order amount
                // and the real amount.
                String discountAmount = DecimalUtils.subtractTwoDecimals(result.getData().getOrderAmount(), result.getData().getRealAmount());
                builder.append("¥").append(StringUtils.formatMoneyOrDash(discountAmount));
                discountAmountArrow.setArrowText(builder);
            }
        });
    }
}
