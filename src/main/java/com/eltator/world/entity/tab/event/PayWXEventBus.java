/*
 * An event carrying the page that produced a WeChat payment event and that payment's outcome as
 * one of three int status codes.
 */
package com.eltator.world.entity.tab.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class PayWXEventBus {
    /**
     * The codes 1, 2 and 3 are distinct, so a receiver can compare getPayStatus() against these
     * constants directly.
     */
    public static final int PAY_STATUS_SUCCESS = 1;
    public static final int PAY_STATUS_FAIL = 2;
    public static final int PAY_STATUS_CANCEL = 3;

    /**
     * PayStatusDef has SOURCE retention, so it is discarded during compilation and does nothing at
     * run time. The constructor still stores whatever int it is given.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    public @interface PayStatusDef {
    }

    /**
     * 产生该事件的支付页面
     */
    private String payPage;

    /**
     * 支付状态
     */
    @PayStatusDef
    private int payStatus;

    public PayWXEventBus(String payPage, @PayStatusDef int payStatus) {
        this.payPage = payPage;
        this.payStatus = payStatus;
    }

    public String getPayPage() {
        return payPage;
    }

    @PayStatusDef
    public int getPayStatus() {
        return payStatus;
    }

}
