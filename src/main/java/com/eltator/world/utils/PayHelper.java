/*
 * Starts Alipay and WeChat payments for an Activity and reports Alipay outcomes. payAlipay runs
 * the blocking PayTask.payV2 call on a new thread and posts the result map to a Handler as message
 * 10. The Handler then shows a toast and calls the optional PayCallback with success or the
 * failing status. payWeixin only builds and sends a PayReq from server-supplied order data; its
 * result does not come back through this class. release must be the last call: it drops pending
 * messages and clears the handler, activity and callback.
 */
package com.eltator.world.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.eltator.world.R;
import com.eltator.world.entity.tab.pay.PayResult;
import com.eltator.world.entity.tab.pay.WeiXinPayJson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayHelper {

    /**
     * Created with the constructing thread's Looper, so results are handled on that thread,
     * normally the main thread where the Activity made this helper.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //支付宝返回数据
                case 10:
                    // msg.obj is the map that payV2 returned.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getMemo();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(R.string.text_pay_success);
                        if (callback != null)
                            callback.onPaySuccess(activity.getString(R.string.text_pay_success));
                    } else {
                        ToastUtils.showToast(resultInfo);
                        if (callback != null)
                            callback.onPayFailure(resultStatus, resultInfo);
                    }
                    break;
            }
        }
    };
    private Activity activity;
    private PayCallback callback;
    private IWXAPI wxApi;

    public PayHelper(Activity activity) {
        this.activity = activity;
    }

    public void payAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 10;
                msg.obj = result;
                // Reads handler once into a local so the null check and the send see the same
                // value; after release the result is dropped.
                Handler h = handler;
                if (h != null)
                    h.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void payWeixin(final WeiXinPayJson.WeiXinPayData data, String extraData) {
        // The WeChat API object is created once and reused across payments.
        if (wxApi == null)
            wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WEIXIN_APP_ID");
        String extData;
        // A null extraData is sent as "app".
        if (extraData == null)
            extData = "app";
        else
            extData = extraData;
        PayReq payReq = new PayReq();
        payReq.appId = data.getAppid();
        payReq.partnerId = data.getPartnerid();
        payReq.prepayId = data.getPrepayid();
        payReq.nonceStr = data.getNoncestr();
        payReq.timeStamp = data.getTimestamp();
        payReq.packageValue = data.getPackages();
        payReq.sign = data.getSign();
        payReq.extData = extData;
        ToastUtils.showToast(activity.getString(R.string.text_load_wx_pay));
        // The app is registered with WeChat right before each request is sent.
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        wxApi.sendReq(payReq);
    }

    public void setPayCallback(PayCallback callback) {
        this.callback = callback;
    }

    public void release() {
        if (wxApi != null)
            wxApi.unregisterApp();
        // Removing pending messages stops a queued Alipay result from reaching the callback after
        // release.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        activity = null;
        setPayCallback(null);
    }

    public interface PayCallback {

        void onPaySuccess(String data);

        void onPayFailure(String code, String msg);
    }
}
