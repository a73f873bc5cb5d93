/*
 * Holds the login result. Its data pairs a tokenInfo object, holding the token string, with a
 * userInfo object holding the user's id, nickname, avatar, type and score. UserInfoBean is also
 * the base class of UserDataJson.DataBean, so its fields are shared by both responses.
 */
package com.eltator.world.entity.tab.user;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 登录结果
 */
public class UserLoginInfoJson extends BaseJson {

    /**
     * Null until set. Reaching the token takes getData().getTokenInfo().getToken(), and each step
     * can be null if never set.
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
         * tokenInfo and userInfo are separate objects that can each be null. A caller needing both
         * must check both, not just one.
         */
        private TokenInfoBean tokenInfo;
        private UserInfoBean userInfo;

        public TokenInfoBean getTokenInfo() {
            return tokenInfo;
        }

        public void setTokenInfo(TokenInfoBean tokenInfo) {
            this.tokenInfo = tokenInfo;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public static class TokenInfoBean {

            /**
             * The token is kept as a plain string. This class neither checks its format nor tracks
             * its expiry.
             */
            private String token;

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }
        }

        /**
         * 保存在 PrefsManager 的当前用户
         */
        public static class UserInfoBean {

            private String id;
            private String nickName;
            private String headUrl;
            /**
             * userType is text, so compare it with string equality, not as a number.
             */
            private String userType;
            /**
             * The score is text and must be parsed before arithmetic or display formatting that
             * needs a number.
             */
            private String userScore;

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

            public String getUserType() {
                return userType;
            }

            public void setUserType(String userType) {
                this.userType = userType;
            }

            public String getUserScore() {
                return userScore;
            }

            public void setUserScore(String userScore) {
                this.userScore = userScore;
            }
        }
    }
}
