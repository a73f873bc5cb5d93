/*
 * Response wrapper for one page of a single user's posts. BaseJson supplies the status, and data
 * holds the page's items and an isLastPage flag. Each ListBean extends the liked-post item from
 * MyThumbJson and adds the author, ring, place and like state.
 */
package com.eltator.world.entity.tab.HomePage;

import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.user.MyThumbJson;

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

        /**
         * Text flag for the end of paging, null until set.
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

        /**
         * 与我点赞过的帖子列表项字段相同（adapterType 另有 4 管家主页），另带作者、圈子、位置与点赞状态
         */
        public static class ListBean extends MyThumbJson.DataBean.ListBean {

            private String ringId;
            private String title;
            /**
             * busUserId, nickName and headUrl describe the author. They exist only on this
             * subclass, not on the inherited MyThumbJson item.
             */
            private String busUserId;
            private String nickName;
            private String headUrl;
            private String cityName;
            /**
             * Separate from cityName, and either one can be null on its own.
             */
            private String locationAddress;
            /**
             * Like state kept as text. Because ListBean extends the MyThumbJson item, instances
             * fit wherever that type is expected, but this flag can only be read through this
             * subclass.
             */
            private String isThumb;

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

            public String getIsThumb() {
                return isThumb;
            }

            public void setIsThumb(String isThumb) {
                this.isThumb = isThumb;
            }
        }
    }
}
