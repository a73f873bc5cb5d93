/*
 * Models a response envelope: it extends BaseJson and adds one data field holding a flat DataBean
 * record of profile values. The field names are the keys of the sample JSON in the comments, so a
 * record of that shape can be filled key by key. Every DataBean field is a String with a plain
 * getter and setter and no checks, so a value comes back exactly as it was set, null included.
 */
package com.eltator.world.entity.tab.travel_manager;

import com.eltator.world.entity.tab.BaseJson;

public class ManagerApplyResultJson extends BaseJson {

    /**
     * data : {"basicInfo":"","busUserId":"","cooperationType":"","countFans":"","countFavorite":"","countTravel":"","currentDestinationId":"","currentDestinationName":"","currentDestinationParentId":"","experience":"","goodatDestinationId":"","goodatDestinationName":"","goodatDestinationParentId":"","id":"","idCard":"","realName":"","startTime":"","stewardshipHeadUrl":"","stewardshipId":"","stewardshipNickName":"","stewardshipQrCode":"","stewardshipStatus":"","stewardshipTitleId":"","stewardshipTitleName":""}
     */

    private DataBean data;

    /**
     * Returns null until data is assigned, for example through setData, so read it with a null
     * check before reaching into the record.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Static nested, so a DataBean can be created without an enclosing ManagerApplyResultJson
     * instance, which is needed when the record is built on its own and then handed to setData.
     */
    public static class DataBean {
        /**
         * basicInfo :
         * busUserId :
         * cooperationType :
         * countFans :
         * countFavorite :
         * countTravel :
         * currentDestinationId :
         * currentDestinationName :
         * currentDestinationParentId :
         * experience :
         * goodatDestinationId :
         * goodatDestinationName :
         * goodatDestinationParentId :
         * id :
         * idCard :
         * realName :
         * startTime :
         * stewardshipHeadUrl :
         * stewardshipId :
         * stewardshipNickName :
         * stewardshipQrCode :
         * stewardshipStatus :
         * stewardshipTitleId :
         * stewardshipTitleName :
         */

        private String basicInfo;
        /**
         * Renaming any field here separates it from the matching key in the sample above, so such
         * a change has to be made in both places together.
         */
        private String busUserId;
        private String cooperationType;
        /**
         * The three count fields are held as text, not numbers; callers must parse them before
         * arithmetic, and Integer.parseInt throws on a null or empty value, so guard before
         * converting. Example: "12" parses to 12, while "" throws NumberFormatException.
         */
        private String countFans;
        private String countFavorite;
        private String countTravel;
        /**
         * The current destination id, name and parent id are three independent strings; setting
         * one does not update or check the others, so callers that change the destination must set
         * all three.
         */
        private String currentDestinationId;
        private String currentDestinationName;
        private String currentDestinationParentId;
        private String experience;
        /**
         * Same three-part layout as the current destination fields, again with no link enforced
         * between id, name and parent id.
         */
        private String goodatDestinationId;
        private String goodatDestinationName;
        private String goodatDestinationParentId;
        /**
         * id and stewardshipId are separate values with separate setters; nothing here keeps them
         * equal or derives one from the other.
         */
        private String id;
        private String idCard;
        private String realName;
        private String startTime;
        /**
         * Stored as given; no format check is made on this or on stewardshipQrCode.
         */
        private String stewardshipHeadUrl;
        private String stewardshipId;
        private String stewardshipNickName;
        private String stewardshipQrCode;
        /**
         * Kept as raw text; the meaning of its possible values is decided outside this class, and
         * string comparisons should use equals, not ==.
         */
        private String stewardshipStatus;
        private String stewardshipTitleId;
        private String stewardshipTitleName;

        /**
         * Each getter returns its field unchanged: no trimming, no default, no replacement of
         * null.
         */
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
