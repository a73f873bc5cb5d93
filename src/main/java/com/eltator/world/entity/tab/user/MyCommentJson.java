/*
 * Holds one page of posts the user has commented on. Each list item inherits every field of
 * MyThumbJson's post item, including the adapterType the multi-item list reads through
 * getItemType. It adds commentList, which carries the user's comments on that post. Paging state
 * travels beside the list as isLastPage (text) and lastPage (int). A change to MyThumbJson's item
 * changes this item too.
 */
package com.eltator.world.entity.tab.user;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 我评论过的帖子（分页）
 */
public class MyCommentJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * This flag is text, not a boolean, so paging code must compare strings. A null value
         * never equals a literal checked with "x".equals(...).
         */
        private String isLastPage;
        /**
         * An int field, so it reads 0 if it was never set, not null.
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
         * 与我点赞过的帖子列表项相同，另带评论列表
         */
        public static class ListBean extends MyThumbJson.DataBean.ListBean {

            /**
             * One post can carry several comments here. The field is null if it was never set.
             */
            private List<CommentListBean> commentList;

            public List<CommentListBean> getCommentList() {
                return commentList;
            }

            public void setCommentList(List<CommentListBean> commentList) {
                this.commentList = commentList;
            }

            public static class CommentListBean {

                private String id;
                private String comment;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getComment() {
                    return comment;
                }

                public void setComment(String comment) {
                    this.comment = comment;
                }
            }
        }
    }
}
