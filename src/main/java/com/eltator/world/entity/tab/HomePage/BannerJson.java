/*
 * Response wrapper for the home-page banners. BaseJson supplies the status, data wraps bannerList,
 * and each BannerListBean carries one slide's id, image URL, level code and jump fields.
 */
package com.eltator.world.entity.tab.HomePage;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 首页信息（轮播图）
 */
public class BannerJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null until set. Code that reads it has to handle a missing list as well as an empty one.
         */
        private List<BannerListBean> bannerList;

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        public void setBannerList(List<BannerListBean> bannerList) {
            this.bannerList = bannerList;
        }

        /**
         * Every field, jumpType and levelCode included, is a String, so any dispatch on them
         * compares text.
         */
        public static class BannerListBean {

            private String id;
            private String bannerUrl;
            private String levelCode;
            private String jumpType;
            /**
             * Stored as given, with no check here that it is a well-formed URL.
             */
            private String redirectUrl;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getBannerUrl() {
                return bannerUrl;
            }

            public void setBannerUrl(String bannerUrl) {
                this.bannerUrl = bannerUrl;
            }

            public String getLevelCode() {
                return levelCode;
            }

            public void setLevelCode(String levelCode) {
                this.levelCode = levelCode;
            }

            public String getJumpType() {
                return jumpType;
            }

            public void setJumpType(String jumpType) {
                this.jumpType = jumpType;
            }

            public String getRedirectUrl() {
                return redirectUrl;
            }

            public void setRedirectUrl(String redirectUrl) {
                this.redirectUrl = redirectUrl;
            }
        }
    }
}
