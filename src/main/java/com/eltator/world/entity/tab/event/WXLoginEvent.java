/*
 * The single code string is the whole result, so a receiver needs a null-or-empty check before
 * using it.
 */
package com.eltator.world.entity.tab.event;

/**
 * 微信授权登录的结果；code 为空表示授权失败
 */
public class WXLoginEvent {

    private String code;

    public WXLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
