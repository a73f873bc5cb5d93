/*
 * Models a paged product-query response: it extends BaseJson, and its data holds a page flag plus
 * a list of ListBean rows whose fields follow the keys of the sample JSON in the comments. The
 * rows mix text fields with one int, currentDestinationId, which the sample shows as a bare
 * number. All access is through plain getters and setters with no validation, so parsing and
 * interpreting the values is up to the code that reads them.
 */
package com.eltator.world.entity.tab.travel_manager;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

public class QueryTravelProductJson extends BaseJson{


    /**
     * data : {"isLastPage":"","list":[{"basicInfo":"","busUserId":"","buyNum":"","cooperationType":"","currentDestinationId":1,"currentDestinationName":"","experience":"","goodatDestinationId":"","id":"","nickName":"","singlePrice":"","startTime":"","stewardshipHeadUrl":"","stewardshipId":"","stewardshipProductId":"","title":""}]}
     */

    private DataBean data;

    /**
     * Returns null until data is assigned, so check it before reading the page flag or the rows.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Static nested, so it can be created without an outer instance; it carries one page of
     * results.
     */
    public static class DataBean {
        /**
         * isLastPage :
         * list : [{"basicInfo":"","busUserId":"","buyNum":"","cooperationType":"","currentDestinationId":1,"currentDestinationName":"","experience":"","goodatDestinationId":"","id":"","nickName":"","singlePrice":"","startTime":"","stewardshipHeadUrl":"","stewardshipId":"","stewardshipProductId":"","title":""}]
         */

        private String isLastPage;
        /**
         * Null until set; an empty list is a separate case, and iteration needs to handle both.
         */
        private List<ListBean> list;

        /**
         * The flag comes back as text, not a boolean; callers compare the string themselves, and
         * null means it was never set.
         */
        public String getIsLastPage() {
            return isLastPage;
        }

        public void setIsLastPage(String isLastPage) {
            this.isLastPage = isLastPage;
        }

        /**
         * Returns the stored list, not a copy, so changes made through it affect this DataBean.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Unlike the string-only rows elsewhere, this row type holds one int field; it implements
         * no adapter interface.
         */
        public static class ListBean {
            /**
             * basicInfo :
             * busUserId :
             * buyNum :
             * cooperationType :
             * currentDestinationId : 1
             * currentDestinationName :
             * experience :
             * goodatDestinationId :
             * id :
             * nickName :
             * singlePrice :
             * startTime :
             * stewardshipHeadUrl :
             * stewardshipId :
             * stewardshipProductId :
             * title :
             */

            private String basicInfo;
            /**
             * Field names equal the sample keys above; rename a field only together with its key.
             */
            private String busUserId;
            /**
             * buyNum is held as text and has to be parsed before it is used as a quantity, after
             * checking it is not null or empty.
             */
            private String buyNum;
            private String cooperationType;
            /**
             * The only int field here, matching the numeric 1 in the sample. As a primitive it can
             * never be null: it reads 0 when never set, so a missing value cannot be told apart
             * from an actual id of 0.
             */
            private int currentDestinationId;
            private String currentDestinationName;
            private String experience;
            private String goodatDestinationId;
            /**
             * id and stewardshipProductId are distinct values; neither is derived from the other.
             */
            private String id;
            private String nickName;
            /**
             * The price is kept as text; convert it before computing with it, for example with
             * BigDecimal, which keeps exact decimal digits. Example: "12.50" times a buyNum of "3"
             * gives 37.50 once both are parsed.
             */
            private String singlePrice;
            private String startTime;
            /**
             * Stored as received, with no format check.
             */
            private String stewardshipHeadUrl;
            private String stewardshipId;
            private String stewardshipProductId;
            private String title;

            public String getBasicInfo() {
                return basicInfo;
            }

            public void setBasicInfo(String basicInfo) {
                this.basicInfo = basicInfo;
            }

            public String getBusUserId() {
                return busUserId;
            }

            public void setBusUserId(String busUserId) {
                this.busUserId = busUserId;
            }

            public String getBuyNum() {
                return buyNum;
            }

            public void setBuyNum(String buyNum) {
                this.buyNum = buyNum;
            }

            public String getCooperationType() {
                return cooperationType;
            }

            public void setCooperationType(String cooperationType) {
                this.cooperationType = cooperationType;
            }

            /**
             * Returns a primitive, so callers get 0 rather than null when no value was set.
             */
            public int getCurrentDestinationId() {
                return currentDestinationId;
            }

            public void setCurrentDestinationId(int currentDestinationId) {
                this.currentDestinationId = currentDestinationId;
            }

            public String getCurrentDestinationName() {
                return currentDestinationName;
            }

            public void setCurrentDestinationName(String currentDestinationName) {
                this.currentDestinationName = currentDestinationName;
            }

            public String getExperience() {
                return experience;
            }

            public void setExperience(String experience) {
                this.experience = experience;
            }

            public String getGoodatDestinationId() {
                return goodatDestinationId;
            }

            public void setGoodatDestinationId(String goodatDestinationId) {
                this.goodatDestinationId = goodatDestinationId;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            /**
             * Returns the raw text; an empty or null value must be handled before parsing, since
             * BigDecimal rejects both.
             */
            public String getSinglePrice() {
                return singlePrice;
            }

            public void setSinglePrice(String singlePrice) {
                this.singlePrice = singlePrice;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getStewardshipHeadUrl() {
                return stewardshipHeadUrl;
            }

            public void setStewardshipHeadUrl(String stewardshipHeadUrl) {
                this.stewardshipHeadUrl = stewardshipHeadUrl;
            }

            public String getStewardshipId() {
                return stewardshipId;
            }

            public void setStewardshipId(String stewardshipId) {
                this.stewardshipId = stewardshipId;
            }

            public String getStewardshipProductId() {
                return stewardshipProductId;
            }

            public void setStewardshipProductId(String stewardshipProductId) {
                this.stewardshipProductId = stewardshipProductId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
