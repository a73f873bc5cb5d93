/*
 * Holds the user's personal profile: id, nickname, avatar address, province and city ids with a
 * city name, and the real-name verification state with the real name and ID card number. Every
 * field is a string with a plain getter and setter, and no field is computed or checked against
 * another.
 */
package com.eltator.world.entity.tab.user;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 个人资料
 */
public class PersonalDataJson extends BaseJson {

    /**
     * Null until set. Callers must check it before reading any profile field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * realCheck "true" 表示已实名
     */
    public static class DataBean {

        private String id;
        private String nickName;
        private String headUrl;
        /**
         * The province and city ids are codes, while cityName is display text. Nothing here keeps
         * cityName in step with cityId, so whoever changes one must update the other.
         */
        private String provinceId;
        private String cityId;
        private String cityName;
        /**
         * Test with "true".equals(getRealCheck()). That expression is false for null and for any
         * other text, so those cases read as not verified.
         */
        private String realCheck;
        /**
         * realName and idCard are independent strings. Nothing in this class requires them to be
         * filled when realCheck is "true", or empty otherwise.
         */
        private String realName;
        private String idCard;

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

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getRealCheck() {
            return realCheck;
        }

        public void setRealCheck(String realCheck) {
            this.realCheck = realCheck;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }
    }
}
