/*
 * Response wrapper for one page of the home discovery list. BaseJson supplies the status, and data
 * carries that page's items in list plus an isLastPage flag for paging. Each ListBean is one card
 * with its ids, titles, author, like fields, picture and place.
 */
package com.eltator.world.entity.tab.HomePage;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 首页发现列表（分页）
 */
public class HomeDiscoveryJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A string, not a boolean, so a paging check has to compare its text. It is null until
         * set.
         */
        private String isLastPage;
        /**
         * Null until set. An empty page and a missing list are different cases for the caller.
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

        public static class ListBean {

            private String id;
            /**
             * Held beside id as a separate reference; nothing in this class ties the two together.
             */
            private String ringPostsId;
            private String type;
            private String recommendTitle;
            private String recommendContent;
            private String nickName;
            private String headUrl;
            /**
             * baseThumbs and isThumb are both text. Any count or flag in them has to be parsed or
             * compared as a string.
             */
            private String baseThumbs;
            private String isThumb;
            /**
             * A single string, like DiscoveryDetailJson.picUrl. Nothing here says whether it holds
             * one URL or several.
             */
            private String picUrl;
            private String cityName;
            /**
             * Separate from cityName, and either one can be null on its own.
             */
            private String locationAddress;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getRingPostsId() {
                return ringPostsId;
            }

            public void setRingPostsId(String ringPostsId) {
                this.ringPostsId = ringPostsId;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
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

            public String getBaseThumbs() {
                return baseThumbs;
            }

            public void setBaseThumbs(String baseThumbs) {
                this.baseThumbs = baseThumbs;
            }

            public String getIsThumb() {
                return isThumb;
            }

            public void setIsThumb(String isThumb) {
                this.isThumb = isThumb;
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

            public String getLocationAddress() {
                return locationAddress;
            }

            public void setLocationAddress(String locationAddress) {
                this.locationAddress = locationAddress;
            }
        }
    }
}
