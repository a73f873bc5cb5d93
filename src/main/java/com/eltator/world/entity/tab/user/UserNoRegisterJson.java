/*
 * Holds the response for a WeChat login that has no registered account yet. Its data carries the
 * WeChat avatar, nickname, openId and unionId, all as strings.
 */
package com.eltator.world.entity.tab.user;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 微信登录但尚未注册的用户
 */
public class UserNoRegisterJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String headUrl;
        private String nickName;
        /**
         * This class spells the ids openId and unionId, while WxInfoBean uses openid and unionid.
         * Values must be copied by hand between the two classes; a shared name-based mapping will
         * not link them.
         */
        private String openId;
        private String unionId;

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public String getUnionId() {
            return unionId;
        }

        public void setUnionId(String unionId) {
            this.unionId = unionId;
        }
    }
}
