/*
 * Holds one page of users who have ordered customizations from a manager: BaseJson's fields plus a
 * data object with a last-page flag and a list of user entries. Each entry gives the user's id,
 * nickname, head image and two status flags. Each value is held as the string the reply carried.
 */
package com.eltator.world.entity.tab.travel_manager;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 向管家定制过的用户
 */
public class CustomizedUserJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The flag is a string rather than a boolean, so callers compare its text. It stays null
         * if the reply omits it.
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

        public static class ListBean {

            private String id;
            private String nickName;
            private String headUrl;
            /**
             * isUser and isFavorite are also string flags. Their exact values come from the
             * server, and nothing here checks them.
             */
            private String isUser;
            private String isFavorite;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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

            public String getIsUser() {
                return isUser;
            }

            public void setIsUser(String isUser) {
                this.isUser = isUser;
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
