package com.eltator.world.entity.tab.HomePage;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 某用户的帖子（分页）
 */
public class HomepagePostJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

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

        /**
         * adapterType 由列表页按有无图片、标题设置（1 无图，2 图文，3 只有图，4 管家主页）
         */
        public static class ListBean implements MultiItemEntity {

            private int adapterType;
            private String id;
            private String type;
            private String ringId;
            private String title;
            private String busUserId;
            private String nickName;
            private String headUrl;
            private String postsTitle;
            private String postsContent;
            private String picUrls;
            private String postsTime;
            private String cityName;
            private String locationAddress;
            private String countThumbs;
            private String countComments;
            private String isThumb;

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

            public String getPostsTime() {
                return postsTime;
            }

            public void setPostsTime(String postsTime) {
                this.postsTime = postsTime;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public String getLocationAddress() {
                return locationAddress;
            }

            public void setLocationAddress(String locationAddress) {
                this.locationAddress = locationAddress;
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

            public String getIsThumb() {
                return isThumb;
            }

            public void setIsThumb(String isThumb) {
                this.isThumb = isThumb;
            }
        }
    }
}
