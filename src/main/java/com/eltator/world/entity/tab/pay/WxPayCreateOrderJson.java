/*
 * Holds the result of placing a WeChat Pay order: BaseJson's shared part plus one DataBean of
 * seven strings, namely app id, merchant id, prepay id, nonce, timestamp, package value and pay
 * signature. These mirror WeiXinPayJson.WeiXinPayData but use camel-case names such as appId and
 * nonceStr, so the two types are not interchangeable and moving values between them means copying
 * each field by hand.
 */
package com.eltator.world.entity.tab.pay;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 微信支付下单结果
 */
public class WxPayCreateOrderJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String appId;
        private String mchId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        /**
         * Named packageStr because package is reserved in Java; it stays a plain string with no
         * parsing.
         */
        private String packageStr;
        /**
         * Held as received; nothing here checks it.
         */
        private String paySign;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getMchId() {
            return mchId;
        }

        public void setMchId(String mchId) {
            this.mchId = mchId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getPackageStr() {
            return packageStr;
        }

        public void setPackageStr(String packageStr) {
            this.packageStr = packageStr;
        }

        public String getPaySign() {
            return paySign;
        }

        public void setPaySign(String paySign) {
            this.paySign = paySign;
        }
    }
}
