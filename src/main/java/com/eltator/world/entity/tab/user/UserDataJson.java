package com.eltator.world.entity.tab.user;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 用户信息
 */
public class UserDataJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * userType "0" 普通用户，其它为管家；isFavorite "1" 已关注
     */
    public static class DataBean {

        private String id;
        private String nickName;
        private String headUrl;
        private String userType;
        private String userScore;
        private String levelCode;
        private String levelName;
        private String growthValue;
        private String nextGrowthValue;
        private String effectiveDateName;
        private String medalNum;
        private String cityName;
        private String countFans;
        private String countFavorite;
        private String isFavorite;
        private String wxUnionId;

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
