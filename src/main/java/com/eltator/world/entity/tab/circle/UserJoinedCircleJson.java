/*
 * Holds one page of circles a user has joined: the data object holds a last-page flag and circle
 * rows. Each row has a ring id, title, theme text, main picture, post count and join flag. Unlike
 * the rows in HomePageCircleJson, these rows carry no item type and do not implement
 * MultiItemEntity.
 */
package com.eltator.world.entity.tab.circle;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 某用户加入的圈子（分页）
 */
public class UserJoinedCircleJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A string flag like in the other paged responses. Unlike HomePageCircleJson, there is no
         * numeric lastPage here.
         */
        private String isLastPage;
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

            private String ringId;
            private String title;
            private String themeContent;
            private String mainPic;
            /**
             * The post count is text, so parse it before arithmetic: "7" parses to 7, while null
             * cannot be parsed.
             */
            private String countPosts;
            /**
             * The same field name appears on the post rows in HomePageCircleJson, and both are
             * strings.
             */
            private String isJoinRing;

            public String getRingId() {
                return ringId;
            }

            public void setRingId(String ringId) {
                this.ringId = ringId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getThemeContent() {
                return themeContent;
            }

            public void setThemeContent(String themeContent) {
                this.themeContent = themeContent;
            }

            public String getMainPic() {
                return mainPic;
            }

            public void setMainPic(String mainPic) {
                this.mainPic = mainPic;
            }

            public String getCountPosts() {
                return countPosts;
            }

            public void setCountPosts(String countPosts) {
                this.countPosts = countPosts;
            }

            public String getIsJoinRing() {
                return isJoinRing;
            }

            public void setIsJoinRing(String isJoinRing) {
                this.isJoinRing = isJoinRing;
            }
        }
    }
}
