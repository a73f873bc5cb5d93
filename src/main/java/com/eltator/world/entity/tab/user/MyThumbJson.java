/*
 * Holds one page of posts the user has liked. DataBean carries the paging state (isLastPage as
 * text, lastPage as int) and the list. Each ListBean implements MultiItemEntity, so a multi-item
 * adapter calls getItemType to choose the layout for each row. MyCommentJson's item extends
 * ListBean, so a field added or removed here affects both lists.
 */
package com.eltator.world.entity.tab.user;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 我点赞过的帖子（分页）
 */
public class MyThumbJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The last-page flag is a string, so compare it as text. A null value never matches a
         * literal tested with "x".equals(...).
         */
        private String isLastPage;
        /**
         * Reads 0 when never set, because it is a primitive int.
         */
        private int lastPage;
        private List<ListBean> list;

        public String getIsLastPage() {
            return isLastPage;
        }

        public void setIsLastPage(String isLastPage) {
            this.isLastPage = isLastPage;
        }

        public int getLastPage() {
            return lastPage;
        }

        public void setLastPage(int lastPage) {
            this.lastPage = lastPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * adapterType 由列表页按有无图片设置（1 无图，2 图文，3 只有图）
         */
        public static class ListBean implements MultiItemEntity {

            /**
             * Defaults to 0 until setAdapterType is called, so getItemType returns 0 for an item
             * that was never given a type. 0 is not one of the three values listed above.
             */
            private int adapterType;
            private String id;
            private String type;
            /**
             * All picture addresses for the post are kept in this single string, not in a list.
             */
            private String picUrls;
            private String postsTitle;
            private String postsContent;
            private String postsTime;
            /**
             * Both counts are text and must be parsed before any increment, for example after the
             * user likes a post.
             */
            private String countComments;
            private String countThumbs;

            /**
             * Returns the same field as getAdapterType, so the layout the adapter picks always
             * matches the value set through setAdapterType.
             */
            @Override
            public int getItemType() {
                return adapterType;
            }

            public int getAdapterType() {
                return adapterType;
            }

            public void setAdapterType(int adapterType) {
                this.adapterType = adapterType;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getPicUrls() {
                return picUrls;
            }

            public void setPicUrls(String picUrls) {
                this.picUrls = picUrls;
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

            public String getPostsTime() {
                return postsTime;
            }

            public void setPostsTime(String postsTime) {
                this.postsTime = postsTime;
            }

            public String getCountComments() {
                return countComments;
            }

            public void setCountComments(String countComments) {
                this.countComments = countComments;
            }

            public String getCountThumbs() {
                return countThumbs;
            }

            public void setCountThumbs(String countThumbs) {
                this.countThumbs = countThumbs;
            }
        }
    }
}
