/*
 * Holds the server response listing the circles the user has joined. It carries the common fields
 * inherited from BaseJson plus a data object whose list has one entry per circle. Each entry keeps
 * an id, title, main picture and post count, all as strings.
 */
package com.eltator.world.entity.tab.user;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 我加入的圈子
 */
public class MyCircleJson extends BaseJson {

    /**
     * Stays null until it is set. Code reading getData().getList() must null-check both levels,
     * because nothing here gives either one a default.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String ringId;
            private String title;
            private String mainPic;
            /**
             * The post count is text, not a number, so it must be parsed before any arithmetic or
             * numeric sort.
             */
            private String countPosts;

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
        }
    }
}
