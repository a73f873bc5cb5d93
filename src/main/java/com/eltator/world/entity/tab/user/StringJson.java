/*
 * Holds a response whose data is a single string rather than an object, alongside the common
 * fields from BaseJson.
 */
package com.eltator.world.entity.tab.user;

import com.eltator.world.entity.tab.BaseJson;

/**
 * data 为字符串的返回（如支付宝订单串）
 */
public class StringJson extends BaseJson {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
