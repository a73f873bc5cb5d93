/*
 * Holds one page of either a fans list or a following list, since both share one shape. It has
 * BaseJson's fields plus a data object with a last-page flag and the entry list. Which id field
 * names the other user depends on which list was requested, so callers read busUserId or
 * favoriteUserId accordingly.
 */
package com.eltator.world.entity.tab.user;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 粉丝 / 关注列表
 */
public class FansListJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The last-page flag is a string, compared as text.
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
         * 粉丝列表里对方是 busUserId，关注列表里对方是 favoriteUserId
         */
        public static class ListBean {

            /**
             * This is the record id, separate from both user-id fields.
             */
            private String id;
            private String busUserId;
            /**
             * A fans-list entry may leave this field null, and a following-list entry may leave
             * busUserId null, so read the one that matches the list type.
             */
            private String favoriteUserId;
            private String nickName;
            private String headUrl;
            /**
             * The follow state is a string flag. Changing it through the setter only alters this
             * object and sends nothing to the server.
             */
            private String isFavorite;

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

            public String getFavoriteUserId() {
                return favoriteUserId;
            }

            public void setFavoriteUserId(String favoriteUserId) {
                this.favoriteUserId = favoriteUserId;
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
        }
    }
}
