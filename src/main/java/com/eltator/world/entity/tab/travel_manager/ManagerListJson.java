/*
 * Models a paged list response: it extends BaseJson, and its data holds a page flag plus a list of
 * ListBean rows. Each row carries the profile fields named by the sample JSON in the comments and
 * also implements MultiItemEntity from BaseRecyclerViewAdapterHelper, whose multi-type adapters
 * read getItemType to pick a layout for each row. The item type is not part of the JSON keys; it
 * lives in adapterType, which stays 0 until a caller sets it on each row.
 */
package com.eltator.world.entity.tab.travel_manager;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

public class ManagerListJson extends BaseJson {


    /**
     * data : {"isLastPage":"","list":[{"basicInfo":"","busUserId":"","cooperationType":"","countFans":"","countFavorite":"","countTravel":"","currentDestinationId":"","currentDestinationName":"","currentDestinationParentId":"","experience":"","goodatDestinationId":"","goodatDestinationName":"","goodatDestinationParentId":"","id":"","idCard":"","realName":"","startTime":"","stewardshipHeadUrl":"","stewardshipId":"","stewardshipNickName":"","stewardshipQrCode":"","stewardshipStatus":"","stewardshipTitleId":"","stewardshipTitleName":""}]}
     */

    private DataBean data;

    /**
     * Returns null until data is assigned, so check it before reading the page flag or the list.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without an outer instance; it holds the paging flag and
     * the rows of one page.
     */
    public static class DataBean {
        /**
         * isLastPage :
         * list : [{"basicInfo":"","busUserId":"","cooperationType":"","countFans":"","countFavorite":"","countTravel":"","currentDestinationId":"","currentDestinationName":"","currentDestinationParentId":"","experience":"","goodatDestinationId":"","goodatDestinationName":"","goodatDestinationParentId":"","id":"","idCard":"","realName":"","startTime":"","stewardshipHeadUrl":"","stewardshipId":"","stewardshipNickName":"","stewardshipQrCode":"","stewardshipStatus":"","stewardshipTitleId":"","stewardshipTitleName":""}]
         */

        private String isLastPage;
        /**
         * Null until a list is set; an empty list and a null list are distinct states, and code
         * iterating over it must handle both.
         */
        private List<ListBean> list;

        /**
         * Returns the flag as raw text, not a boolean; callers must compare the string themselves
         * to decide whether another page should be requested, and null means no value was set.
         */
        public String getIsLastPage() {
            return isLastPage;
        }

        public void setIsLastPage(String isLastPage) {
            this.isLastPage = isLastPage;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing rows through this
         * reference changes this DataBean.
         */
        public List<ListBean> getList() {
            return list;
        }

        /**
         * Keeps the given reference rather than copying it, so later changes to the caller's list
         * show up here too.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Implements MultiItemEntity so a multi-type adapter can ask each row for its view type
         * via getItemType; apart from that, the class only holds strings.
         */
        public static class ListBean implements MultiItemEntity {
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

            private int adapterType;
            /**
             * From here on, the field names equal the sample keys above; rename a field only
             * together with its key.
             */
            private String basicInfo;
            private String busUserId;
            private String cooperationType;
            /**
             * Counts are held as text; parse them before arithmetic and guard against null or
             * empty, because Integer.parseInt throws on both. Example: "25" becomes 25.
             */
            private String countFans;
            private String countFavorite;
            private String countTravel;
            /**
             * The current destination id, name and parent id are independent strings; setting one
             * does not touch the others.
             */
            private String currentDestinationId;
            private String currentDestinationName;
            private String currentDestinationParentId;
            private String experience;
            /**
             * Same three-part destination layout as above, again with nothing keeping id, name and
             * parent id consistent.
             */
            private String goodatDestinationId;
            private String goodatDestinationName;
            private String goodatDestinationParentId;
            /**
             * id and stewardshipId are two separate values; nothing here relates them.
             */
            private String id;
            private String idCard;
            private String realName;
            private String startTime;
            /**
             * Kept as given, with no format check; the same applies to stewardshipQrCode.
             */
            private String stewardshipHeadUrl;
            private String stewardshipId;
            private String stewardshipNickName;
            private String stewardshipQrCode;
            /**
             * Raw status text; interpreting its values is left to callers.
             */
            private String stewardshipStatus;
            private String stewardshipTitleId;
            private String stewardshipTitleName;

            /**
             * adapterType is not filled from the JSON keys; it defaults to 0 and changes only
             * through this setter. Example: setting 1 on some rows and leaving others at 0 lets an
             * adapter draw the two groups with the layouts it has registered for types 1 and 0.
             */
            public void setAdapterType(int adapterType) {
                this.adapterType = adapterType;
            }

            /**
             * Returns adapterType unchanged, so a row on which setAdapterType was never called
             * reports type 0.
             */
            @Override
            public int getItemType() {
                return adapterType;
            }

            /**
             * Getters return their field as stored, with no default for null.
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
}
