/*
 * Holds one page of circle posts: the data object carries two forms of paging information and the
 * post rows. Each row implements MultiItemEntity, so a multi-item adapter asks getItemType which
 * layout to use. Rows start as post rows, and a caller can mix other row kinds into the same list
 * by changing adapterType. Every post field except adapterType is a string, including counts and
 * yes/no flags, so display code parses them or compares them as text.
 */
package com.eltator.world.entity.tab.circle;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 圈子帖子列表（分页）
 */
public class HomePageCircleJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * lastPage 是最后一页的页码，isLastPage 为 "true" 表示已是最后一页
     */
    public static class DataBean {

        private String isLastPage;
        /**
         * lastPage reads 0 when never set, which cannot be told apart from a real page number 0.
         * isLastPage is the string form of the end-of-list check.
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
         * 帖子；adapterType 1 是帖子行（服务器返回的都是 1），2 是热门圈子，3 是热门话题
         */
        public static class ListBean implements MultiItemEntity {

            /**
             * The initializer runs on every construction, so a row made with new starts as a post
             * row. Other row kinds must be set explicitly through setAdapterType.
             */
            private int adapterType = 1;
            private String id;
            /**
             * type is a plain string field and plays no part in getItemType. Only adapterType
             * decides the layout.
             */
            private String type;
            /**
             * ringId uses the same field name as the rows in UserJoinedCircleJson, and both are
             * strings.
             */
            private String ringId;
            private String title;
            private String labelId;
            private String labelName;
            /**
             * busUserId, nickName and headUrl are plain strings. UserDataChangeEvent carries
             * headUrl and nickName under the same names.
             */
            private String busUserId;
            private String nickName;
            private String headUrl;
            /**
             * isFavorite, isUser, isJoinRing and isThumb are string flags rather than booleans.
             * Check their exact text, and note that each is null when unset.
             */
            private String isFavorite;
            private String isUser;
            private String isJoinRing;
            private String isThumb;
            /**
             * Thumb and comment counts are strings. To change a count, parse it, adjust it and set
             * it back; for example, "12" plus one is set as "13".
             */
            private String countThumbs;
            private String countComments;
            private String postsTitle;
            private String postsContent;
            /**
             * This is a single string despite the plural name, and nothing here splits it into
             * separate URLs.
             */
            private String picUrls;

            @Override
            public int getItemType() {
                // Returns the same value as getAdapterType. Both exist because MultiItemEntity
                // requires getItemType, so changing the field changes the layout picked for this
                // row.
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

            public String getLabelId() {
                return labelId;
            }

            public void setLabelId(String labelId) {
                this.labelId = labelId;
            }

            public String getLabelName() {
                return labelName;
            }

            public void setLabelName(String labelName) {
                this.labelName = labelName;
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

            public String getIsFavorite() {
                return isFavorite;
            }

            public void setIsFavorite(String isFavorite) {
                this.isFavorite = isFavorite;
            }

            public String getIsUser() {
                return isUser;
            }

            public void setIsUser(String isUser) {
                this.isUser = isUser;
            }

            public String getIsJoinRing() {
                return isJoinRing;
            }

            public void setIsJoinRing(String isJoinRing) {
                this.isJoinRing = isJoinRing;
            }

            public String getIsThumb() {
                return isThumb;
            }

            public void setIsThumb(String isThumb) {
                this.isThumb = isThumb;
            }

            public String getCountThumbs() {
                return countThumbs;
            }

            public void setCountThumbs(String countThumbs) {
                this.countThumbs = countThumbs;
            }

            public String getCountComments() {
                return countComments;
            }

            public void setCountComments(String countComments) {
                this.countComments = countComments;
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

            public String getPicUrls() {
                return picUrls;
            }

            public void setPicUrls(String picUrls) {
                this.picUrls = picUrls;
            }
        }
    }
}
