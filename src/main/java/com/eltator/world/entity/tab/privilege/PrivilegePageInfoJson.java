/*
 * Models everything the privilege page shows in one reply: data holds three independent lists, for
 * the privileges the user already has, the banners and the levels. Owned privileges reuse
 * ChosenRightsJson.DataBean and add a main icon, banners pair an image with a redirect address,
 * and levels carry a name and a reached flag. Each list is null until set, and a null list does
 * not affect the other two.
 */
package com.eltator.world.entity.tab.privilege;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 特权页信息
 */
public class PrivilegePageInfoJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The list getters return the stored lists themselves, so editing a returned list edits
         * this bean.
         */
        private List<HasRightsListBean> hasRightsList;
        private List<BannerListBean> bannerList;
        private List<LevelListBean> levelList;

        public List<HasRightsListBean> getHasRightsList() {
            return hasRightsList;
        }

        public void setHasRightsList(List<HasRightsListBean> hasRightsList) {
            this.hasRightsList = hasRightsList;
        }

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        public void setBannerList(List<BannerListBean> bannerList) {
            this.bannerList = bannerList;
        }

        public List<LevelListBean> getLevelList() {
            return levelList;
        }

        public void setLevelList(List<LevelListBean> levelList) {
            this.levelList = levelList;
        }

        /**
         * 已拥有的权益；其余字段同精选权益列表的一项
         */
        public static class HasRightsListBean extends ChosenRightsJson.DataBean {

            /**
             * mainIcon is the only field this subclass adds; it sits beside the inherited mainPic,
             * so code showing an owned privilege has two images to choose from.
             */
            private String mainIcon;

            public String getMainIcon() {
                return mainIcon;
            }

            public void setMainIcon(String mainIcon) {
                this.mainIcon = mainIcon;
            }
        }

        public static class BannerListBean {

            private String id;
            private String bannerUrl;
            /**
             * Kept as received; nothing here checks that it is set or well formed.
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

            public String getRedirectUrl() {
                return redirectUrl;
            }

            public void setRedirectUrl(String redirectUrl) {
                this.redirectUrl = redirectUrl;
            }
        }

        /**
         * levelStatus "1" 为已达到
         */
        public static class LevelListBean {

            private String id;
            private String rightsName;
            /**
             * Compare it as a string, e.g. "1".equals(levelStatus), which is false both for other
             * codes and for null.
             */
            private String levelStatus;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getRightsName() {
                return rightsName;
            }

            public void setRightsName(String rightsName) {
                this.rightsName = rightsName;
            }

            public String getLevelStatus() {
                return levelStatus;
            }

            public void setLevelStatus(String levelStatus) {
                this.levelStatus = levelStatus;
            }
        }
    }
}
