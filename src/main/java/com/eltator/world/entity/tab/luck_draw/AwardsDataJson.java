/*
 * Holds a lucky-draw prize response: the data object carries the remaining count, a description of
 * the draw period and the prize list, each prize with an id, name and picture address. All values
 * are strings and the list is null until set, so display code must guard both before iterating.
 */
package com.eltator.world.entity.tab.luck_draw;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 抽奖奖品列表
 */
public class AwardsDataJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The remaining count is text; for example, "3" parses to 3. A caller comparing with zero
         * must parse first, since "0" and "00" differ as strings.
         */
        private String remainAwardNum;
        private String awardPeriodsDescription;
        private List<AwardListBean> awardList;

        public String getRemainAwardNum() {
            return remainAwardNum;
        }

        public void setRemainAwardNum(String remainAwardNum) {
            this.remainAwardNum = remainAwardNum;
        }

        public String getAwardPeriodsDescription() {
            return awardPeriodsDescription;
        }

        public void setAwardPeriodsDescription(String awardPeriodsDescription) {
            this.awardPeriodsDescription = awardPeriodsDescription;
        }

        public List<AwardListBean> getAwardList() {
            return awardList;
        }

        public void setAwardList(List<AwardListBean> awardList) {
            this.awardList = awardList;
        }

        public static class AwardListBean {

            private String id;
            private String awardName;
            /**
             * The picture address is kept exactly as set; nothing here adds a prefix to it or
             * validates it.
             */
            private String awardPicUrl;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getAwardName() {
                return awardName;
            }

            public void setAwardName(String awardName) {
                this.awardName = awardName;
            }

            public String getAwardPicUrl() {
                return awardPicUrl;
            }

            public void setAwardPicUrl(String awardPicUrl) {
                this.awardPicUrl = awardPicUrl;
            }
        }
    }
}
