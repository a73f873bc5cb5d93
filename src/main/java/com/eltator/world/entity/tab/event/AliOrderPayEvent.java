/*
 * Pairs the payment order string with the order list type in one object, and the constructor sets
 * both together. Because setters exist, a change one holder makes is seen by every other reader of
 * the same instance.
 */
package com.eltator.world.entity.tab.event;

/**
 * 订单列表发起支付宝支付：orderInfo 是服务器返回的订单串，goodsType 是订单列表类型
 */
public class AliOrderPayEvent {

    private String orderInfo;
    private String goodsType;

    public AliOrderPayEvent(String orderInfo, String goodsType) {
        this.orderInfo = orderInfo;
        this.goodsType = goodsType;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }
}
