/*
 * Models one post's full detail: BaseJson's shared part plus a DataBean with the post's ids, type,
 * author, title and text, pictures, city, time, topic label, the viewer's favourite, own-post and
 * like flags, and the like and comment counts. Every field, flags and counts included, is a
 * String, so callers parse or compare text rather than reading booleans or numbers. The class only
 * stores values; nothing here checks that the fields agree with each other.
 */
package com.eltator.world.entity.tab.post;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 帖子详情
 */
public class PostDetailDetailJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * type "1" 图文，"2" 视频；picUrls 是 JSON 数组字符串
     */
    public static class DataBean {

        private String id;
        private String ringId;
        private String type;
        private String busUserId;
        private String userType;
        private String nickName;
        private String headUrl;
        private String postsTitle;
        private String postsContent;
        /**
         * The getter returns the raw text; turning it into a list needs a JSON parse, e.g.
         * ["a.jpg","b.jpg"] becomes two entries, and a null or malformed value must be handled
         * before that.
         */
        private String picUrls;
        private String cityName;
        /**
         * Stored as received; no date parsing or time zone handling happens here.
         */
        private String postsTime;
        /**
         * labelId and labelName come as a pair; setting one does not touch the other, so changing
         * the topic means setting both.
         */
        private String labelId;
        private String labelName;
        /**
         * The three is* flags are strings, not booleans, so test them with string equality against
         * a literal; a null flag matches nothing.
         */
        private String isFavorite;
        private String isUser;
        private String isThumb;
        /**
         * Counts are text, so updating one after a like means parsing, changing and writing it
         * back, e.g. Integer.parseInt("12") + 1 gives 13, stored as "13"; a null or non-numeric
         * count throws NumberFormatException on parse.
         */
        private String countThumbs;
        private String countComments;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRingId() {
            return ringId;
        }

        public void setRingId(String ringId) {
            this.ringId = ringId;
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

        public String getPostsTitle() {
            return postsTitle;
        }

        public void setPostsTitle(String postsTitle) {
            this.postsTitle = postsTitle;
        }

        public String getPostsContent() {
            return postsContent;
        }

        public void setPostsContent(String postsContent) {
            this.postsContent = postsContent;
        }

        public String getPicUrls() {
            return picUrls;
        }

        public void setPicUrls(String picUrls) {
            this.picUrls = picUrls;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getPostsTime() {
            return postsTime;
        }

        public void setPostsTime(String postsTime) {
            this.postsTime = postsTime;
        }

        public String getLabelId() {
            return labelId;
        }

        public void setLabelId(String labelId) {
            this.labelId = labelId;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public String getIsFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(String isFavorite) {
            this.isFavorite = isFavorite;
        }

        public String getIsUser() {
            return isUser;
        }

        public void setIsUser(String isUser) {
            this.isUser = isUser;
        }

        public String getIsThumb() {
            return isThumb;
        }

        public void setIsThumb(String isThumb) {
            this.isThumb = isThumb;
        }

        public String getCountThumbs() {
            return countThumbs;
        }

        public void setCountThumbs(String countThumbs) {
            this.countThumbs = countThumbs;
        }

        public String getCountComments() {
            return countComments;
        }

        public void setCountComments(String countComments) {
            this.countComments = countComments;
        }
    }
}
