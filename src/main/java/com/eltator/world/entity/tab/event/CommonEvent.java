/*
 * Carries only an int code. Readers branch on getType, so adding a new meaning means choosing an
 * unused number.
 */
package com.eltator.world.entity.tab.event;

/**
 * 通用事件：3 任务完成，4 管家状态变化，5 用户资料变化，1/2 见各订阅者
 */
public class CommonEvent {

    private int type;

    public CommonEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
