/*
 * Holds the parsed reply of a draw request: BaseJson's shared part plus a data object whose only
 * field is the awardId string of the prize drawn.
 */
package com.eltator.world.entity.tab.luck_draw;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 抽奖结果
 */
public class LuckDrawJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String awardId;

        public String getAwardId() {
            return awardId;
        }

        public void setAwardId(String awardId) {
            this.awardId = awardId;
        }
    }
}
