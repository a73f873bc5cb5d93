/*
 * Models a paged list of circles: the shared base fields, then a data holder with a last-page
 * marker and a list of short circle summaries. Each summary keeps only display fields, such as
 * classification names, counts, picture, owner name and sort key, all as strings. The paging
 * marker is text, so the caller decides whether to load more by comparing that string.
 */
package com.eltator.world.entity.tab.circle;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

public class HotCircleJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A string rather than a boolean, so a paging check must compare the text. A null value
         * matches no expected string.
         */
        private String isLastPage;
        /**
         * May be null or empty on the last or an empty page, so callers must guard both before
         * adding to an adapter.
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
         * A lighter record than QueryCircleJson's entries: it has joinNum and classification names
         * but no location, theme or flag fields.
         */
        public static class ListBean {

            private String bigClassificationName;
            private String countPosts;
            private String homeHot;
            private String id;
            /**
             * Text, so numeric use needs parsing first.
             */
            private String joinNum;
            private String mainPic;
            private String nickName;
            /**
             * Held as text. Sorting on the raw string is lexical, so "10" comes before "9";
             * numeric order needs parsing first.
             */
            private String ringSort;
            private String smallClassificationName;
            private String title;

            public String getBigClassificationName() {
                return bigClassificationName;
            }

            public void setBigClassificationName(String bigClassificationName) {
                this.bigClassificationName = bigClassificationName;
            }

            public String getCountPosts() {
                return countPosts;
            }

            public void setCountPosts(String countPosts) {
                this.countPosts = countPosts;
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

            public String getJoinNum() {
                return joinNum;
            }

            public void setJoinNum(String joinNum) {
                this.joinNum = joinNum;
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

            public String getRingSort() {
                return ringSort;
            }

            public void setRingSort(String ringSort) {
                this.ringSort = ringSort;
            }

            public String getSmallClassificationName() {
                return smallClassificationName;
            }

            public void setSmallClassificationName(String smallClassificationName) {
                this.smallClassificationName = smallClassificationName;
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
