/*
 * Models a circle-detail response: the shared base fields plus one data holder with the circle's
 * pictures, counts, location ids, owner and theme text. Every value is a string except createBy,
 * which is an int. QueryCircleJson's list entries hold the same fields but keep createBy as a
 * string, so copying between the two types needs a conversion.
 */
package com.eltator.world.entity.tab.circle;

import com.eltator.world.entity.tab.BaseJson;

public class CircleInfoJson extends BaseJson {

    /**
     * Null when the response carries no data object; callers read through getData() and must check
     * it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The fields mirror QueryCircleJson.DataBean.ListBean, apart from the type of createBy.
     */
    public static class DataBean {

        private String backgroundPic;
        private String cityId;
        /**
         * The count fields are strings; a value like "12" must be parsed before any arithmetic,
         * and a null or empty value throws on Integer.parseInt.
         */
        private String countComments;
        private String countJoinUsers;
        private String countPosts;
        private String countThumbs;
        /**
         * A primitive int, so a missing value reads as 0, not null, and can't be told apart from a
         * real 0.
         */
        private int createBy;
        private String headUrl;
        private String homeHot;
        private String id;
        /**
         * Membership and thumb state are flags held as strings. Callers compare the text; there is
         * no boolean conversion here.
         */
        private String isJoinRing;
        private String isThumb;
        private String mainPic;
        private String nickName;
        private String provinceId;
        /**
         * Kept as text with no format enforced. Any date parsing happens in the code that reads
         * it.
         */
        private String releaseTime;
        private String ringUserId;
        private String themeContent;
        private String themeName;
        private String title;

        public String getBackgroundPic() {
            return backgroundPic;
        }

        public void setBackgroundPic(String backgroundPic) {
            this.backgroundPic = backgroundPic;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getCountComments() {
            return countComments;
        }

        public void setCountComments(String countComments) {
            this.countComments = countComments;
        }

        public String getCountJoinUsers() {
            return countJoinUsers;
        }

        public void setCountJoinUsers(String countJoinUsers) {
            this.countJoinUsers = countJoinUsers;
        }

        public String getCountPosts() {
            return countPosts;
        }

        public void setCountPosts(String countPosts) {
            this.countPosts = countPosts;
        }

        public String getCountThumbs() {
            return countThumbs;
        }

        public void setCountThumbs(String countThumbs) {
            this.countThumbs = countThumbs;
        }

        public int getCreateBy() {
            return createBy;
        }

        public void setCreateBy(int createBy) {
            this.createBy = createBy;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getHomeHot() {
            return homeHot;
        }

        public void setHomeHot(String homeHot) {
            this.homeHot = homeHot;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIsJoinRing() {
            return isJoinRing;
        }

        public void setIsJoinRing(String isJoinRing) {
            this.isJoinRing = isJoinRing;
        }

        public String getIsThumb() {
            return isThumb;
        }

        public void setIsThumb(String isThumb) {
            this.isThumb = isThumb;
        }

        public String getMainPic() {
            return mainPic;
        }

        public void setMainPic(String mainPic) {
            this.mainPic = mainPic;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public void setReleaseTime(String releaseTime) {
            this.releaseTime = releaseTime;
        }

        public String getRingUserId() {
            return ringUserId;
        }

        public void setRingUserId(String ringUserId) {
            this.ringUserId = ringUserId;
        }

        public String getThemeContent() {
            return themeContent;
        }

        public void setThemeContent(String themeContent) {
            this.themeContent = themeContent;
        }

        public String getThemeName() {
            return themeName;
        }

        public void setThemeName(String themeName) {
            this.themeName = themeName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
