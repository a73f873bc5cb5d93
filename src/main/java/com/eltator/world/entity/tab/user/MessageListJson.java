/*
 * Holds one page of messages: BaseJson's fields plus a data object with a last-page flag and the
 * message list. Each message carries display text (a title, a second title and an information
 * title), an information type and time, and a read status. A busType and busId pair says which
 * kind of item the message points to and which one it is.
 */
package com.eltator.world.entity.tab.user;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 消息列表（分页）
 */
public class MessageListJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The last-page flag is text rather than a boolean.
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

        /**
         * status "1" 未读，"2" 已读；busType 3 圈子评论，4 管家，5 专属定制，6 采购详情
         */
        public static class ListBean {

            private String id;
            private String title;
            private String secondTitle;
            /**
             * The information fields are the strings received. informationTime is not parsed, so
             * sorting or formatting by time needs the caller to parse it first.
             */
            private String informationTitle;
            private String informationType;
            private String informationTime;
            /**
             * The read status is text. setStatus only changes this object, so marking a message
             * read locally does not update the server.
             */
            private String status;
            /**
             * Values outside 3 to 6 are stored unchanged, since nothing here maps or checks them.
             * busId only has meaning when paired with this type.
             */
            private String busType;
            private String busId;
            /**
             * A further type string, separate from informationType and busType, to which the code
             * here gives no meaning.
             */
            private String type;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSecondTitle() {
                return secondTitle;
            }

            public void setSecondTitle(String secondTitle) {
                this.secondTitle = secondTitle;
            }

            public String getInformationTitle() {
                return informationTitle;
            }

            public void setInformationTitle(String informationTitle) {
                this.informationTitle = informationTitle;
            }

            public String getInformationType() {
                return informationType;
            }

            public void setInformationType(String informationType) {
                this.informationType = informationType;
            }

            public String getInformationTime() {
                return informationTime;
            }

            public void setInformationTime(String informationTime) {
                this.informationTime = informationTime;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getBusType() {
                return busType;
            }

            public void setBusType(String busType) {
                this.busType = busType;
            }

            public String getBusId() {
                return busId;
            }

            public void setBusId(String busId) {
                this.busId = busId;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
