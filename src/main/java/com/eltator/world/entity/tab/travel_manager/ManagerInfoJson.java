/*
 * Models a response envelope that extends BaseJson and adds one data field holding a flat DataBean
 * profile record, built so that the whole object can go through Java serialization. The DataBean
 * fields follow the keys of the sample JSON in the comments, plus one extra isFavorite value that
 * the sample does not list. Every field is a String reached through a plain getter and setter,
 * with no validation or defaults, so null stays null.
 */
package com.eltator.world.entity.tab.travel_manager;

import com.eltator.world.entity.tab.BaseJson;

import java.io.Serializable;

/**
 * Implementing Serializable lets the object be written by Java serialization; no serialVersionUID
 * is declared, so the runtime computes one from the class shape and adding or removing a field
 * makes previously serialized forms unreadable.
 */
public class ManagerInfoJson extends BaseJson implements Serializable {

    /**
     * data : {"basicInfo":"","busUserId":"","cooperationType":"","countFans":"","countFavorite":"","countTravel":"","currentDestinationId":"","currentDestinationName":"","currentDestinationParentId":"","experience":"","goodatDestinationId":"","goodatDestinationName":"","goodatDestinationParentId":"","id":"","idCard":"","realName":"","startTime":"","stewardshipHeadUrl":"","stewardshipId":"","stewardshipNickName":"","stewardshipQrCode":"","stewardshipStatus":"","stewardshipTitleId":"","stewardshipTitleName":""}
     */

    private DataBean data;

    /**
     * Returns null until data is assigned, so callers need a null check before reading the record.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean must be Serializable as well, because the data field is written along with its
     * owner; without this, serializing a response whose data is non-null throws
     * NotSerializableException. Being static, it can also be created without an outer instance.
     */
    public static class DataBean implements Serializable {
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
         * Field names match the sample keys above, so renaming one breaks that correspondence
         * unless both are changed together.
         */
        private String busUserId;
        private String cooperationType;
        /**
         * countFans, countFavorite and countTravel are held as text; convert them before doing
         * arithmetic, and check for null or empty first since Integer.parseInt throws on both.
         * Example: "7" becomes 7, "" throws NumberFormatException.
         */
        private String countFans;
        private String countFavorite;
        private String countTravel;
        /**
         * The id, name and parent id of the current destination are set independently; nothing
         * keeps them consistent, so update all three together.
         */
        private String currentDestinationId;
        private String currentDestinationName;
        private String currentDestinationParentId;
        private String experience;
        /**
         * Same pattern as the current destination group, with no link enforced between the three
         * strings.
         */
        private String goodatDestinationId;
        private String goodatDestinationName;
        private String goodatDestinationParentId;
        /**
         * id and stewardshipId are distinct values; neither is derived from the other.
         */
        private String id;
        private String idCard;
        private String realName;
        private String startTime;
        /**
         * Stored exactly as received, without any format check; the same holds for
         * stewardshipQrCode.
         */
        private String stewardshipHeadUrl;
        private String stewardshipId;
        private String stewardshipNickName;
        private String stewardshipQrCode;
        /**
         * Raw status text; what each value means is left to the code that reads it.
         */
        private String stewardshipStatus;
        private String stewardshipTitleId;
        private String stewardshipTitleName;
        /**
         * Not among the keys of the sample above; it stays null unless a source supplies it or
         * setIsFavorite is called.
         */
        private String isFavorite;

        /**
         * Returns the raw text, not a boolean, so callers decide which strings count as favorite
         * and should compare with equals rather than ==.
         */
        public String getIsFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(String isFavorite) {
            this.isFavorite = isFavorite;
        }

        /**
         * Getters hand back the stored value unchanged, with no trimming and no substitution for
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
