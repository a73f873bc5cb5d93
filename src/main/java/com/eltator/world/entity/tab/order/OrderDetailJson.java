package com.eltator.world.entity.tab.order;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 订单详情
 */
public class OrderDetailJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String orderNo;
        private String goodsTitle;
        private String goodsDescribe;
        private String goodsMainPicUrl;
        private String goodsUnitNum;
        private String orderAmount;
        private String realAmount;
        private String orderStatus;
        private String orderTime;
        private String payType;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getGoodsTitle() {
            return goodsTitle;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        public String getGoodsDescribe() {
            return goodsDescribe;
        }

        public void setGoodsDescribe(String goodsDescribe) {
            this.goodsDescribe = goodsDescribe;
        }

        public String getGoodsMainPicUrl() {
            return goodsMainPicUrl;
        }

        public void setGoodsMainPicUrl(String goodsMainPicUrl) {
            this.goodsMainPicUrl = goodsMainPicUrl;
        }

        public String getGoodsUnitNum() {
            return goodsUnitNum;
        }

        public void setGoodsUnitNum(String goodsUnitNum) {
            this.goodsUnitNum = goodsUnitNum;
        }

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

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }
    }
}
