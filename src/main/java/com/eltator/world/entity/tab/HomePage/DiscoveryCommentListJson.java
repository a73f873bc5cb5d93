/*
 * Models a comment-list response as nested holders: the outer object wraps a data holder, and that
 * holds a list of comment entries. Each entry stores every field, counts and flags included, as a
 * string. Entries can nest their own list of the same entry type, so replies form a tree of any
 * depth. Nothing here fills or checks the fields; whatever builds the object sets them through the
 * setters.
 */
package com.eltator.world.entity.tab.HomePage;

import java.util.List;

public class DiscoveryCommentListJson {

    /**
     * Null until set, so callers must check it before calling getList().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The list may be null or empty; callers that iterate must handle both cases.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One comment entry. The data type of DiscoveryCommentJson reuses this class, so any field
         * added here also appears in single-comment responses.
         */
        public static class ListBean {

            private String headUrl;
            private String comment;
            private String replyById;
            private String nickName;
            /**
             * A flag held as text, not a boolean; callers compare the string value themselves.
             */
            private String isThumb;
            private String commentTime;
            private String homeHotRecommendId;
            /**
             * Counts are strings, so arithmetic needs parsing first; a null or non-numeric value
             * makes Integer.parseInt throw.
             */
            private String countCommentThumbs;
            private String id;
            private String busUserId;
            private String countComments;
            private String userType;
            /**
             * Self-referencing list, so an entry's children are entries of the same type and can
             * carry their own subListBeans. Code that walks this tree recursively should stop on
             * null or empty lists.
             */
            private List<ListBean> subListBeans;

            public List<ListBean> getSubListBeans() {
                return subListBeans;
            }

            /**
             * Stores the caller's list reference as is. Later changes to that list show through
             * getSubListBeans().
             */
            public void setSubListBeans(List<ListBean> subListBeans) {
                this.subListBeans = subListBeans;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public String getReplyById() {
                return replyById;
            }

            public void setReplyById(String replyById) {
                this.replyById = replyById;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getIsThumb() {
                return isThumb;
            }

            public void setIsThumb(String isThumb) {
                this.isThumb = isThumb;
            }

            public String getCommentTime() {
                return commentTime;
            }

            public void setCommentTime(String commentTime) {
                this.commentTime = commentTime;
            }

            public String getHomeHotRecommendId() {
                return homeHotRecommendId;
            }

            public void setHomeHotRecommendId(String homeHotRecommendId) {
                this.homeHotRecommendId = homeHotRecommendId;
            }

            public String getCountCommentThumbs() {
                return countCommentThumbs;
            }

            public void setCountCommentThumbs(String countCommentThumbs) {
                this.countCommentThumbs = countCommentThumbs;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getBusUserId() {
                return busUserId;
            }

            public void setBusUserId(String busUserId) {
                this.busUserId = busUserId;
            }

            public String getCountComments() {
                return countComments;
            }

            public void setCountComments(String countComments) {
                this.countComments = countComments;
            }

            public String getUserType() {
                return userType;
            }

            public void setUserType(String userType) {
                this.userType = userType;
            }
        }
    }
}
