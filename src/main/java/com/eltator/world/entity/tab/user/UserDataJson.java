/*
 * Holds the user-information response. DataBean extends the login UserInfoBean, so it has id,
 * nickname, avatar, userType and userScore. It adds level, growth values, a validity name, medal
 * count, city, fan and follow counts, a follow flag and a WeChat union id. Because of that
 * inheritance, a UserDataJson.DataBean can be passed wherever a UserInfoBean is accepted. Fields
 * added to UserInfoBean appear here too.
 */
package com.eltator.world.entity.tab.user;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 用户信息
 */
public class UserDataJson extends BaseJson {

    /**
     * Null until set. Check it before reading any user field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * 字段同登录用户信息，另带等级、成长值、粉丝等；userType "0" 普通用户，其它为管家；isFavorite "1" 已关注
     */
    public static class DataBean extends UserLoginInfoJson.DataBean.UserInfoBean {

        /**
         * levelCode and levelName are two separate strings. Nothing here derives one from the
         * other.
         */
        private String levelCode;
        private String levelName;
        /**
         * growthValue and nextGrowthValue are both text. A progress display must parse both first;
         * for example, "30" and "100" give 30 / 100 = 0.3.
         */
        private String growthValue;
        private String nextGrowthValue;
        private String effectiveDateName;
        private String medalNum;
        /**
         * This cityName is separate from PersonalDataJson's cityName and is not synchronised with
         * it.
         */
        private String cityName;
        private String countFans;
        /**
         * The fan and follow counts are text. Parse them before adjusting a count after a follow
         * or unfollow.
         */
        private String countFavorite;
        /**
         * Compare with "1".equals(getIsFavorite()), so null or any other value reads as not
         * followed.
         */
        private String isFavorite;
        private String wxUnionId;

        public String getLevelCode() {
            return levelCode;
        }

        public void setLevelCode(String levelCode) {
            this.levelCode = levelCode;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getGrowthValue() {
            return growthValue;
        }

        public void setGrowthValue(String growthValue) {
            this.growthValue = growthValue;
        }

        public String getNextGrowthValue() {
            return nextGrowthValue;
        }

        public void setNextGrowthValue(String nextGrowthValue) {
            this.nextGrowthValue = nextGrowthValue;
        }

        public String getEffectiveDateName() {
            return effectiveDateName;
        }

        public void setEffectiveDateName(String effectiveDateName) {
            this.effectiveDateName = effectiveDateName;
        }

        public String getMedalNum() {
            return medalNum;
        }

        public void setMedalNum(String medalNum) {
            this.medalNum = medalNum;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCountFans() {
            return countFans;
        }

        public void setCountFans(String countFans) {
            this.countFans = countFans;
        }

        public String getCountFavorite() {
            return countFavorite;
        }

        public void setCountFavorite(String countFavorite) {
            this.countFavorite = countFavorite;
        }

        public String getIsFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(String isFavorite) {
            this.isFavorite = isFavorite;
        }

        public String getWxUnionId() {
            return wxUnionId;
        }

        public void setWxUnionId(String wxUnionId) {
            this.wxUnionId = wxUnionId;
        }
    }
}
