/*
 * Response wrapper for a discovery detail. BaseJson supplies the status, and data holds one post's
 * author, text, images, city, creation time and the viewer's favourite and like flags. Some fields
 * share names with the row fields of DiscoveryDetailData (nickName, headUrl). picUrl, though, is a
 * single string where the row holds a picUrls list.
 */
package com.eltator.world.entity.tab.HomePage;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 首页发现详情
 */
public class DiscoveryDetailJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * picUrl 是 JSON 数组字符串
     */
    public static class DataBean {

        private String id;
        /**
         * type and userType are strings, and no values are defined here, so any branch on them
         * compares text.
         */
        private String type;
        private String busUserId;
        private String userType;
        private String nickName;
        private String headUrl;
        private String recommendTitle;
        private String recommendContent;
        /**
         * A JSON array in text form, not a list. It has to be parsed before its URLs can go into
         * DiscoveryDetailData.picUrls.
         */
        private String picUrl;
        private String cityName;
        /**
         * Time kept as text. No format is fixed here, so whoever shows or parses it decides how to
         * read it.
         */
        private String createTime;
        /**
         * isFavorite and isThumb are flags carried as strings, so they are compared as text, not
         * read as booleans.
         */
        private String isFavorite;
        private String isThumb;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getBusUserId() {
            return busUserId;
        }

        public void setBusUserId(String busUserId) {
            this.busUserId = busUserId;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getRecommendTitle() {
            return recommendTitle;
        }

        public void setRecommendTitle(String recommendTitle) {
            this.recommendTitle = recommendTitle;
        }

        public String getRecommendContent() {
            return recommendContent;
        }

        public void setRecommendContent(String recommendContent) {
            this.recommendContent = recommendContent;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getIsFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(String isFavorite) {
            this.isFavorite = isFavorite;
        }

        public String getIsThumb() {
            return isThumb;
        }

        public void setIsThumb(String isThumb) {
            this.isThumb = isThumb;
        }
    }
}
