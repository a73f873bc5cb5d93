/*
 * The answer is the string joinFlag inside the nested data object, not a boolean, so callers
 * compare its text. data is null until set.
 */
package com.eltator.world.entity.tab.circle;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 当前用户是否已加入圈子
 */
public class HasJoinJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String joinFlag;

        public String getJoinFlag() {
            return joinFlag;
        }

        public void setJoinFlag(String joinFlag) {
            this.joinFlag = joinFlag;
        }
    }
}
