/*
 * Holds a paged list of records, each combining an account id, destination ids and names, profile
 * text, counts and stewardship display fields such as a head image address and a QR code value.
 * The outer class adds a single DataBean to whatever BaseJson carries. DataBean holds a last-page
 * marker and the page's ListBean records. Every field is a String with a plain getter and setter,
 * so nothing is validated, converted or defaulted: an unset value stays null, and whoever reads a
 * numeric or date-like value must parse it.
 */
package com.eltator.world.entity.tab.travel_manager;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

public class SearchExpertJson extends BaseJson {

    /**
     * Stays null until setData is called, and getData hands back that same reference, so callers
     * should check it before reading the page.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One page of results. The two fields are set independently, so an empty or null list says
     * nothing about isLastPage on its own.
     */
    public static class DataBean {

        /**
         * Kept as text rather than a boolean, so a caller must compare the string itself to decide
         * whether to ask for another page; null means it was never set.
         */
        private String isLastPage;
        /**
         * The getter returns and the setter stores the list reference itself, so changes a caller
         * makes through getList are seen by every other holder of this DataBean.
         */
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
         * One record in the page. Related fields share a prefix: the current destination and the
         * goodat destination each carry an id, a name and a parent id, and the stewardship group
         * carries an id, nickname, title id and name, status, head image address and QR code
         * value.
         */
        public static class ListBean {

            private String basicInfo;
            private String busUserId;
            private String cooperationType;
            /**
             * The three count fields are strings. Turning them into numbers, for example with
             * Integer.parseInt, throws NumberFormatException on null, empty or non-numeric text,
             * so readers should guard the parse.
             */
            private String countFans;
            private String countFavorite;
            private String countTravel;
            private String currentDestinationId;
            private String currentDestinationName;
            private String currentDestinationParentId;
            private String experience;
            private String goodatDestinationId;
            private String goodatDestinationName;
            private String goodatDestinationParentId;
            /**
             * id, busUserId and stewardshipId are three separate identifiers kept side by side;
             * nothing here links or checks one against another.
             */
            private String id;
            private String idCard;
            private String realName;
            /**
             * startTime is stored as given, with no format enforced, so any date handling belongs
             * to the reader.
             */
            private String startTime;
            private String stewardshipHeadUrl;
            private String stewardshipId;
            private String stewardshipNickName;
            private String stewardshipQrCode;
            /**
             * stewardshipStatus is also free text; nothing in this class limits it to a set of
             * known values.
             */
            private String stewardshipStatus;
            private String stewardshipTitleId;
            private String stewardshipTitleName;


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

            public String getCooperationType() {
                return cooperationType;
            }

            public void setCooperationType(String cooperationType) {
                this.cooperationType = cooperationType;
            }

            public String getCountFans() {
                return countFans;
            }

            public void setCountFans(String countFans) {
                this.countFans = countFans;
            }

            public String getCountFavorite() {
                return countFavorite;
            }

            public void setCountFavorite(String countFavorite) {
                this.countFavorite = countFavorite;
            }

            public String getCountTravel() {
                return countTravel;
            }

            public void setCountTravel(String countTravel) {
                this.countTravel = countTravel;
            }

            public String getCurrentDestinationId() {
                return currentDestinationId;
            }

            public void setCurrentDestinationId(String currentDestinationId) {
                this.currentDestinationId = currentDestinationId;
            }

            public String getCurrentDestinationName() {
                return currentDestinationName;
            }

            public void setCurrentDestinationName(String currentDestinationName) {
                this.currentDestinationName = currentDestinationName;
            }

            public String getCurrentDestinationParentId() {
                return currentDestinationParentId;
            }

            public void setCurrentDestinationParentId(String currentDestinationParentId) {
                this.currentDestinationParentId = currentDestinationParentId;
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

            public String getGoodatDestinationName() {
                return goodatDestinationName;
            }

            public void setGoodatDestinationName(String goodatDestinationName) {
                this.goodatDestinationName = goodatDestinationName;
            }

            public String getGoodatDestinationParentId() {
                return goodatDestinationParentId;
            }

            public void setGoodatDestinationParentId(String goodatDestinationParentId) {
                this.goodatDestinationParentId = goodatDestinationParentId;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getIdCard() {
                return idCard;
            }

            public void setIdCard(String idCard) {
                this.idCard = idCard;
            }

            public String getRealName() {
                return realName;
            }

            public void setRealName(String realName) {
                this.realName = realName;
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

            public String getStewardshipNickName() {
                return stewardshipNickName;
            }

            public void setStewardshipNickName(String stewardshipNickName) {
                this.stewardshipNickName = stewardshipNickName;
            }

            public String getStewardshipQrCode() {
                return stewardshipQrCode;
            }

            public void setStewardshipQrCode(String stewardshipQrCode) {
                this.stewardshipQrCode = stewardshipQrCode;
            }

            public String getStewardshipStatus() {
                return stewardshipStatus;
            }

            public void setStewardshipStatus(String stewardshipStatus) {
                this.stewardshipStatus = stewardshipStatus;
            }

            public String getStewardshipTitleId() {
                return stewardshipTitleId;
            }

            public void setStewardshipTitleId(String stewardshipTitleId) {
                this.stewardshipTitleId = stewardshipTitleId;
            }

            public String getStewardshipTitleName() {
                return stewardshipTitleName;
            }

            public void setStewardshipTitleName(String stewardshipTitleName) {
                this.stewardshipTitleName = stewardshipTitleName;
            }
        }
    }
}
