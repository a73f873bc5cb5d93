/*
 * Models the list of prizes the user holds. The reply nests a data object that wraps one list, and
 * each ListBean entry carries an award's id, name, picture address, time and status as plain
 * strings. Readers go through getData(), then getList(), then each entry, and any of these levels
 * is null when it was never set.
 */
package com.eltator.world.entity.tab.luck_draw;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 我的奖品
 */
public class MyAwardsJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * getList hands back this same list object, so adding or removing entries through it
         * changes the bean itself.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String id;
            private String awardName;
            private String awardPicUrl;
            /**
             * Time and status stay raw strings; no date or code parsing happens here, so callers
             * do any conversion themselves.
             */
            private String awardTime;
            private String awardStatus;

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

            public String getAwardTime() {
                return awardTime;
            }

            public void setAwardTime(String awardTime) {
                this.awardTime = awardTime;
            }

            public String getAwardStatus() {
                return awardStatus;
            }

            public void setAwardStatus(String awardStatus) {
                this.awardStatus = awardStatus;
            }
        }
    }
}
