/*
 * Holds one page of changes to the user's points or growth value. DataBean carries an isLastPage
 * flag and the list, but no lastPage number, unlike MyThumbJson. Each list entry records an id, a
 * content text describing the change, the amount changed and the time of the change, all as
 * strings.
 */
package com.eltator.world.entity.tab.user;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 玩点 / 成长值变动记录（分页）
 */
public class PointRecordJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A text flag, so compare strings. A null value never equals a literal tested with
         * "x".equals(...).
         */
        private String isLastPage;
        private List<ListBean> list;

        public String getIsLastPage() {
            return isLastPage;
        }

        public void setIsLastPage(String isLastPage) {
            this.isLastPage = isLastPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String id;
            private String content;
            /**
             * The amount is text, so parse it before summing or colouring by sign. This class
             * fixes no sign or number format.
             */
            private String changeNum;
            /**
             * The time is stored as text exactly as received and is not parsed here.
             */
            private String changeTime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getChangeNum() {
                return changeNum;
            }

            public void setChangeNum(String changeNum) {
                this.changeNum = changeNum;
            }

            public String getChangeTime() {
                return changeTime;
            }

            public void setChangeTime(String changeTime) {
                this.changeTime = changeTime;
            }
        }
    }
}
