/*
 * Holds a pending order before payment: BaseJson's shared part plus one data object with the order
 * amount, the amount actually due and a title.
 */
package com.eltator.world.entity.tab.order;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 待支付订单信息
 */
public class CreateOrderInfo extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Both amounts are strings, so any arithmetic or comparison first needs parsing, e.g. new
         * BigDecimal("9.90"), and a null value must be checked before that.
         */
        private String orderAmount;
        private String realAmount;
        private String title;

        public String getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getRealAmount() {
            return realAmount;
        }

        public void setRealAmount(String realAmount) {
            this.realAmount = realAmount;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
