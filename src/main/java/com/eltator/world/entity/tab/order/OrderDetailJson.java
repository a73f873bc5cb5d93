/*
 * Wraps one order's detail in data, whose DataBean adds nothing to MyOrderJson's ListBean and so
 * exposes the same order fields and accessors.
 */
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

    /** 与我的订单列表项字段相同 */
    public static class DataBean extends MyOrderJson.DataBean.ListBean {
    }
}
