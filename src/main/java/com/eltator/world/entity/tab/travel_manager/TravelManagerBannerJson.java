/*
 * Holds the banner list for the travel manager home page. Here data is a JSON array, so getData
 * returns the banners directly. Each banner carries an image URL and the routing fields that
 * decide what opens when it is tapped.
 */
package com.eltator.world.entity.tab.travel_manager;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 旅友管家首页轮播图
 */
public class TravelManagerBannerJson extends BaseJson {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * jumpType "2" 打开 jumpPage；"1" 按 busType（1 管家，2 产品，3 帖子）打开 busId
     */
    public static class DataBean {

        private String id;
        private String bannerUrl;
        /**
         * All routing codes are strings. A jumpType other than 1 or 2 matches neither documented
         * branch, and nothing here validates it.
         */
        private String jumpType;
        private String jumpPage;
        private String busType;
        /**
         * This target id is read together with busType and only has meaning when jumpType is 1.
         */
        private String busId;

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

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getJumpPage() {
            return jumpPage;
        }

        public void setJumpPage(String jumpPage) {
            this.jumpPage = jumpPage;
        }

        public String getBusType() {
            return busType;
        }

        public void setBusType(String busType) {
            this.busType = busType;
        }

        public String getBusId() {
            return busId;
        }

        public void setBusId(String busId) {
            this.busId = busId;
        }
    }
}
