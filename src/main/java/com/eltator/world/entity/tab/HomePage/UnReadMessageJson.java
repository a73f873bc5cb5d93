/*
 * Holds the unread message count in a nested data object, so callers read getData().getCountNum()
 * and check getData() for null first, because it stays null until set.
 */
package com.eltator.world.entity.tab.HomePage;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 未读消息数
 */
public class UnReadMessageJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String countNum;

        public String getCountNum() {
            return countNum;
        }

        public void setCountNum(String countNum) {
            this.countNum = countNum;
        }
    }
}
