/*
 * Sends payment and pending-order requests through the ApiClient singleton and turns each JSON
 * reply into a typed result for the caller. Every public method follows the same sequence: clear
 * the params map inherited from BaseApi, put that call's fields, post to one endpoint, then route
 * the reply through an anonymous TwoValueListener. Its success branch parses the text with
 * fastjson into the method's result type and passes it on via onFirstValue, while failures and
 * resets go unchanged to the caller's listener. Because params belongs to the one shared instance,
 * each call rebuilds it from empty before posting.
 */
package com.eltator.world.api;

import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.eltator.world.entity.tab.order.CreateOrderInfo;
import com.eltator.world.entity.tab.pay.WxPayCreateOrderJson;
import com.eltator.world.entity.tab.user.StringJson;

public class PayApi extends BaseApi {
    /**
     * Holds the lazily created singleton; volatile makes a fully constructed PayApi visible to
     * other threads once assigned, which the unlocked null check in getInstance relies on.
     */
    private static volatile PayApi instance;

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each building their
     * own PayApi.
     */
    public static PayApi getInstance() {
        if (instance == null) {
            synchronized (PayApi.class) {
                if (instance == null) {
                    instance = new PayApi();
                }
            }
        }
        return instance;
    }

    /**
     * @param goodsId        //商品id
     * @param goodsType      //商品类型
     * @param goodsUnitNum   //数量
     * @param orderAmount    //订单总金额
     * @param goodsDescribe  //商品描述
     */
    public void createWxPayOrder(String goodsId, String goodsType, String goodsUnitNum, String orderAmount,String goodsDescribe,
                                 final TwoValueListener<WxPayCreateOrderJson, Pair<Integer, String>> listener) {
        // Emptying the shared params map first keeps keys from whichever request ran last, such as
        // orderId from payWxOrder, out of this order-creation body.
        params.clear();
        params.put("goodsDescribe", goodsDescribe);
        params.put("goodsId", goodsId);
        params.put("goodsType", goodsType);
        params.put("goodsUnitNum", goodsUnitNum);
        params.put("orderAmount", orderAmount);
        // The inner listener adapts ApiClient's raw-string callbacks to the typed listener passed
        // in; the caller's listener may be null, in which case the request is still sent but every
        // outcome is dropped.
        ApiClient.getInstance().post("https://api.service.example/wxPay/wxPayForApp", params, new TwoValueListener<String, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(String res) {
                parseResponse(res);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> failPair) {
                handleError(failPair);
            }

            public void parseResponse(String res) {
                // fastjson maps the reply's fields onto WxPayCreateOrderJson by name; only a null
                // result is treated as failure here, so an object with empty fields still reaches
                // onFirstValue.
                WxPayCreateOrderJson resultJson = JSONObject.parseObject(res, WxPayCreateOrderJson.class);
                if (listener != null){
                    if (resultJson != null){
                        listener.onFirstValue(resultJson);
                    }else{
                        // A null parse becomes a failure pair with code 252 and a fixed message,
                        // so callers see it through the same onSecondValue path as ApiClient
                        // failures.
                        listener.onSecondValue(new Pair<>(252,"暂无数据"));
                    }
                }
            }

            // Failures from ApiClient already arrive as a code/message pair and are passed on
            // untouched.
            public void handleError(Pair<Integer, String> failPair) {
                if (listener != null){
                    listener.onSecondValue(failPair);
                }
            }

            // onReset is relayed unchanged to the caller's listener when one was given.
            @Override
            public void onReset() {
                if (listener != null){
                    listener.onReset();
                }
            }
        });
    }

    /**
     * @param goodsId        //商品id
     * @param goodsType      //商品类型
     * @param goodsUnitNum   //数量
     * @param orderAmount    //订单总金额
     */
    public void createAlipayAdvancePayment(String goodsId, String goodsType, String goodsUnitNum, String orderAmount,
                                           final TwoValueListener<StringJson, Pair<Integer, String>> listener) {
        // Same order fields as createWxPayOrder but without goodsDescribe; each value is added
        // without any emptiness check.
        params.clear();
        params.put("goodsId", goodsId);
        params.put("goodsType", goodsType);
        params.put("goodsUnitNum", goodsUnitNum);
        params.put("orderAmount", orderAmount);
        ApiClient.getInstance().post("https://api.service.example/pay/alipayAdvancePayment", params, new TwoValueListener<String, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(String res) {
                parseResponse(res);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> failPair) {
                handleError(failPair);
            }

            public void parseResponse(String res) {
                // This reply is read as StringJson rather than a pay-order object, so the caller
                // gets the advance-payment result through that wrapper's fields.
                StringJson resultJson = JSONObject.parseObject(res, StringJson.class);
                if (listener != null){
                    if (resultJson != null){
                        listener.onFirstValue(resultJson);
                    }else{
                        listener.onSecondValue(new Pair<>(252,"暂无数据"));
                    }
                }
            }

            public void handleError(Pair<Integer, String> failPair) {
                if (listener != null){
                    listener.onSecondValue(failPair);
                }
            }

            @Override
            public void onReset() {
                if (listener != null){
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 预付款发起支付宝支付
     */
    public void payAlipayOrderAdvance(String goodsDescribe, String orderAmount, String orderId, String title,
                                           final TwoValueListener<StringJson, Pair<Integer, String>> listener) {
        // Pays an existing order by orderId, carrying title and description alongside the amount;
        // all four values go in unfiltered.
        params.clear();
        params.put("goodsDescribe", goodsDescribe);
        params.put("orderAmount", orderAmount);
        params.put("orderId", orderId);
        params.put("title", title);
        ApiClient.getInstance().post("https://api.service.example/pay/alipayOrderPayAdvancePayment", params, new TwoValueListener<String, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(String res) {
                parseResponse(res);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> failPair) {
                handleError(failPair);
            }

            public void parseResponse(String res) {
                // Parsed the same way as createAlipayAdvancePayment, so both Alipay calls hand the
                // caller a StringJson.
                StringJson resultJson = JSONObject.parseObject(res, StringJson.class);
                if (listener != null){
                    if (resultJson != null){
                        listener.onFirstValue(resultJson);
                    }else{
                        listener.onSecondValue(new Pair<>(252,"暂无数据"));
                    }
                }
            }

            public void handleError(Pair<Integer, String> failPair) {
                if (listener != null){
                    listener.onSecondValue(failPair);
                }
            }

            @Override
            public void onReset() {
                if (listener != null){
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 查询待付款的订单信息
     */
    public void queryWaitOrderInfo(String goodsType, String goodsUnitNum,String id,
                                           final TwoValueListener<CreateOrderInfo, Pair<Integer, String>> listener) {
        // Only these three keys are sent for the pending-order lookup, each without an emptiness
        // check.
        params.clear();
        params.put("goodsType", goodsType);
        params.put("goodsUnitNum",goodsUnitNum);
        params.put("id", id);
        ApiClient.getInstance().post("https://api.service.example/goodsOrder/queryWaitOrderInfo", params, new TwoValueListener<String, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(String res) {
                parseResponse(res);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> failPair) {
                handleError(failPair);
            }

            public void parseResponse(String res) {
                // The reply is bound to CreateOrderInfo; a null parse still yields the 252 failure
                // rather than an empty order object.
                CreateOrderInfo resultJson = JSONObject.parseObject(res, CreateOrderInfo.class);
                if (listener != null){
                    if (resultJson != null){
                        listener.onFirstValue(resultJson);
                    }else{
                        listener.onSecondValue(new Pair<>(252,"暂无数据"));
                    }
                }
            }

            public void handleError(Pair<Integer, String> failPair) {
                if (listener != null){
                    listener.onSecondValue(failPair);
                }
            }

            @Override
            public void onReset() {
                if (listener != null){
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 订单发起微信支付
     */
    public void payWxOrder(String orderId,
                                           final TwoValueListener<WxPayCreateOrderJson, Pair<Integer, String>> listener) {
        // Only orderId is sent, so this works from an order id, whereas createWxPayOrder sends the
        // goods fields instead.
        params.clear();
        params.put("orderId", orderId);
        ApiClient.getInstance().post("https://api.service.example/wxPay/wxOrderPayForApp", params, new TwoValueListener<String, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(String res) {
                parseResponse(res);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> failPair) {
                handleError(failPair);
            }

            public void parseResponse(String res) {
                // Uses the same WxPayCreateOrderJson type as createWxPayOrder, so both WeChat
                // entry points deliver the same result shape to the caller.
                WxPayCreateOrderJson resultJson = JSONObject.parseObject(res, WxPayCreateOrderJson.class);
                if (listener != null){
                    if (resultJson != null){
                        listener.onFirstValue(resultJson);
                    }else{
                        listener.onSecondValue(new Pair<>(252,"暂无数据"));
                    }
                }
            }

            public void handleError(Pair<Integer, String> failPair) {
                if (listener != null){
                    listener.onSecondValue(failPair);
                }
            }

            @Override
            public void onReset() {
                if (listener != null){
                    listener.onReset();
                }
            }
        });
    }
}
