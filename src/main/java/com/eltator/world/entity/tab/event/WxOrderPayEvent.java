/*
 * An event that pairs a goods-type string with a WxPayCreateOrderJson.DataBean. Both are set in
 * the constructor and can be replaced later through setters.
 */
package com.eltator.world.entity.tab.event;

import com.eltator.world.entity.tab.pay.WxPayCreateOrderJson;

public class WxOrderPayEvent {
    /**
     * 商品类型标识
     */
    private String goodsType;
    /**
     * 包含需要传递给微信支付sdk的参数
     */
    private WxPayCreateOrderJson.DataBean dataBean;

    /**
     * The DataBean is stored by reference, so later changes to that object are seen through
     * getDataBean().
     */
    public WxOrderPayEvent(String goodsType, WxPayCreateOrderJson.DataBean dataBean) {
        this.goodsType = goodsType;
        this.dataBean = dataBean;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public WxPayCreateOrderJson.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(WxPayCreateOrderJson.DataBean dataBean) {
        this.dataBean = dataBean;
    }


}
