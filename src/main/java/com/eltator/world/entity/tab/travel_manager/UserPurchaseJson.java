/*
 * Holds one page of purchase records for a product: BaseJson's fields plus a data object with a
 * last-page flag and a list of orders. Each order names the buyer, the goods bought, the quantity
 * and amounts, the order number, two timestamps and the payment channel. Every value, numeric or
 * not, is kept as the string the server sent.
 */
package com.eltator.world.entity.tab.travel_manager;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 产品的购买记录
 */
public class UserPurchaseJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The last-page flag is text, not a boolean, so compare its string value.
         */
        private String isLastPage;
        private List<ListBean> list;

        public String getIsLastPage() {
            return isLastPage;
        }

        public void setIsLastPage(String isLastPage) {
            this.isLastPage = isLastPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * payType "1" 微信，其它支付宝
         */
        public static class ListBean {

            private String id;
            /**
             * Identifies the buying user, separate from the record's own id.
             */
            private String busUserId;
            private String nickName;
            private String headUrl;
            /**
             * The goods fields carry the product's id, title and main picture URL inside the
             * record, so a purchase row can be shown from this object alone.
             */
            private String goodsId;
            private String goodsTitle;
            private String goodsMainPicUrl;
            /**
             * The quantity is stored as text. Combined with singlePrice it gives a list total, for
             * example 2 units at 99.00 make 198.00, but nothing here computes that total.
             */
            private String goodsUnitNum;
            private String singlePrice;
            /**
             * The amount actually paid is stored on its own, and no code here checks it against
             * price times quantity.
             */
            private String realAmount;
            private String orderNo;
            /**
             * Order and payment times are raw strings with no parsing, so their format is whatever
             * the server sends.
             */
            private String orderTime;
            private String payTime;
            /**
             * Since only the exact text 1 is singled out, a null or empty payType counts as
             * "other" under the class note's rule.
             */
            private String payType;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getBusUserId() {
                return busUserId;
            }

            public void setBusUserId(String busUserId) {
                this.busUserId = busUserId;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public String getGoodsTitle() {
                return goodsTitle;
            }

            public void setGoodsTitle(String goodsTitle) {
                this.goodsTitle = goodsTitle;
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

            public String getSinglePrice() {
                return singlePrice;
            }

            public void setSinglePrice(String singlePrice) {
                this.singlePrice = singlePrice;
            }

            public String getRealAmount() {
                return realAmount;
            }

            public void setRealAmount(String realAmount) {
                this.realAmount = realAmount;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getOrderTime() {
                return orderTime;
            }

            public void setOrderTime(String orderTime) {
                this.orderTime = orderTime;
            }

            public String getPayTime() {
                return payTime;
            }

            public void setPayTime(String payTime) {
                this.payTime = payTime;
            }

            public String getPayType() {
                return payType;
            }

            public void setPayType(String payType) {
                this.payType = payType;
            }
        }
    }
}
