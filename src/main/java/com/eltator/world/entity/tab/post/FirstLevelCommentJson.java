/*
 * A response model extending BaseJson whose data holds one page of comments: a String isLastPage
 * flag and a list of PublishCommentJson.DataBean entries. The nested ListBean describes a comment
 * with user, count, thumb, reply and time fields, all stored as Strings, plus its own subListBeans
 * list of the same PublishCommentJson.DataBean type. Every field is private and exposed through a
 * plain getter and setter with no checks. A reader reaches the page's comments through
 * getData().getList().
 */
package com.eltator.world.entity.tab.post;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

public class FirstLevelCommentJson extends BaseJson {

    /**
     * data stays null unless it is set, and getData() returns it as is, so callers should check
     * for null before calling getList().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A page wrapper. Nothing here derives isLastPage from the list, so the two agree only if
     * whoever fills them keeps them in step.
     */
    public static class DataBean {
        /**
         * isLastPage is a String rather than a boolean, so callers must compare its text; this
         * class does no parsing.
         */
        private String isLastPage;
        /**
         * The list elements are PublishCommentJson.DataBean, the same element type that
         * ListBean.subListBeans uses.
         */
        private List<PublishCommentJson.DataBean> list;

        public String getIsLastPage() {
            return isLastPage;
        }

        public void setIsLastPage(String isLastPage) {
            this.isLastPage = isLastPage;
        }

        /**
         * Returns the stored list itself rather than a copy, so adding or removing items through
         * it changes this DataBean.
         */
        public List<PublishCommentJson.DataBean> getList() {
            return list;
        }

        public void setList(List<PublishCommentJson.DataBean> list) {
            this.list = list;
        }

        /**
         * A flat comment record in which every value, ids and counts included, is a String.
         * Arithmetic or numeric id comparison needs a parse first, and nothing here checks the
         * text.
         */
        public static class ListBean {

            private String busUserId;
            private String busUserNickName;
            private String comment;
            private String commentTime;
            /**
             * Both count fields are Strings, so changing a count means parsing it, updating the
             * number and writing it back as text.
             */
            private String countCommentThumbs;
            private String countComments;
            private String headUrl;
            /**
             * id is a String here, while CommentThumbData and PostThumbData hold their ids as int,
             * so copying an id across needs a parse.
             */
            private String id;
            /**
             * isThumb is also a String, and this class gives it no fixed set of values.
             */
            private String isThumb;
            private String nickName;
            /**
             * replyById is a String here but an int in CommentPostData, so copying it across
             * needs a parse.
             */
            private String replyById;
            private String replyUserNickName;
            private String ringId;
            private String ringPostsId;
            private String title;
            private String updateTime;


            /**
             * subListBeans is a list separate from DataBean.list and starts null. Its getter
             * returns it uncopied, so changes made through the getter affect this record.
             */
            private List<PublishCommentJson.DataBean> subListBeans;

            public List<PublishCommentJson.DataBean> getSubListBeans() {
                return subListBeans;
            }

            public void setSubListBeans(List<PublishCommentJson.DataBean> subListBeans) {
                this.subListBeans = subListBeans;
            }

            public String getBusUserId() {
                return busUserId;
            }

            public void setBusUserId(String busUserId) {
                this.busUserId = busUserId;
            }

            public String getBusUserNickName() {
                return busUserNickName;
            }

            public void setBusUserNickName(String busUserNickName) {
                this.busUserNickName = busUserNickName;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public String getCommentTime() {
                return commentTime;
            }

            public void setCommentTime(String commentTime) {
                this.commentTime = commentTime;
            }

            public String getCountCommentThumbs() {
                return countCommentThumbs;
            }

            public void setCountCommentThumbs(String countCommentThumbs) {
                this.countCommentThumbs = countCommentThumbs;
            }

            public String getCountComments() {
                return countComments;
            }

            public void setCountComments(String countComments) {
                this.countComments = countComments;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getIsThumb() {
                return isThumb;
            }

            public void setIsThumb(String isThumb) {
                this.isThumb = isThumb;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getReplyById() {
                return replyById;
            }

            public void setReplyById(String replyById) {
                this.replyById = replyById;
            }

            public String getReplyUserNickName() {
                return replyUserNickName;
            }

            public void setReplyUserNickName(String replyUserNickName) {
                this.replyUserNickName = replyUserNickName;
            }

            public String getRingId() {
                return ringId;
            }

            public void setRingId(String ringId) {
                this.ringId = ringId;
            }

            public String getRingPostsId() {
                return ringPostsId;
            }

            public void setRingPostsId(String ringPostsId) {
                this.ringPostsId = ringPostsId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }
        }
    }
}
