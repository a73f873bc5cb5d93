package com.eltator.world.entity.tab.post;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 发表评论的返回；DataBean 也是评论列表的元素
 */
public class PublishCommentJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * 一条评论；subListBeans 是它下面的回复
     */
    public static class DataBean {

        private String id;
        private String ringId;
        private String ringPostsId;
        private String title;
        private String busUserId;
        private String nickName;
        private String headUrl;
        private String comment;
        private String commentTime;
        private String updateTime;
        private String replyById;
        private String replyUserNickName;
        private String busUserNickName;
        private String countCommentThumbs;
        private String countComments;
        private String isThumb;
        private List<DataBean> subListBeans;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getBusUserId() {
            return busUserId;
        }

        public void setBusUserId(String busUserId) {
            this.busUserId = busUserId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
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

        public String getCommentTime() {
            return commentTime;
        }

        public void setCommentTime(String commentTime) {
            this.commentTime = commentTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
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

        public String getBusUserNickName() {
            return busUserNickName;
        }

        public void setBusUserNickName(String busUserNickName) {
            this.busUserNickName = busUserNickName;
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

        public String getIsThumb() {
            return isThumb;
        }

        public void setIsThumb(String isThumb) {
            this.isThumb = isThumb;
        }

        public List<DataBean> getSubListBeans() {
            return subListBeans;
        }

        public void setSubListBeans(List<DataBean> subListBeans) {
            this.subListBeans = subListBeans;
        }
    }
}
