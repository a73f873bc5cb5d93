/*
 * Models a paged circle-query response: the shared base fields, then a data holder with a string
 * last-page marker and a list of full circle records. Each record carries the same fields as
 * CircleInfoJson's data, all as strings, createBy included. The list is filled entirely through
 * setters, and no field is checked or converted here.
 */
package com.eltator.world.entity.tab.circle;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

public class QueryCircleJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A string flag, not a boolean. Callers compare its text to decide whether another page
         * exists, and a null value matches nothing.
         */
        private String isLastPage;
        /**
         * May be null or empty; SelectCircleBean stores a list of these entries as given.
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
         * Same field set as CircleInfoJson.DataBean. Moving a value between the two types needs
         * Integer.parseInt on createBy, which throws on null or non-numeric text.
         */
        public static class ListBean {

            private String backgroundPic;
            private String cityId;
            /**
             * The count fields are strings and must be parsed before use in arithmetic.
             */
            private String countComments;
            private String countJoinUsers;
            private String countPosts;
            private String countThumbs;
            /**
             * A string here but an int in CircleInfoJson. "0" and null stay distinct in this
             * class, unlike the int field there.
             */
            private String createBy;
            private String headUrl;
            private String homeHot;
            private String id;
            /**
             * Flags held as text; the meaning of their values is left to the caller.
             */
            private String isJoinRing;
            private String isThumb;
            private String mainPic;
            private String nickName;
            private String provinceId;
            /**
             * Free text with no format check; parse it where a date is needed.
             */
            private String releaseTime;
            private String ringUserId;
            private String themeName;
            private String title;
            private String themeContent;

            public String getThemeContent() {
                return themeContent;
            }

            public void setThemeContent(String themeContent) {
                this.themeContent = themeContent;
            }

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

            public String getCreateBy() {
                return createBy;
            }

            public void setCreateBy(String createBy) {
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
}
