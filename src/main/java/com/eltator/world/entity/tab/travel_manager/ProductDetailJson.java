package com.eltator.world.entity.tab.travel_manager;

import com.eltator.world.entity.tab.BaseJson;

import java.io.Serializable;

/**
 * 旅行服务产品详情
 */
public class ProductDetailJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String id;
        private String title;
        private String content;
        private String mainPicture;
        private String singlePrice;
        private String qrCode;
        private String basicInfo;
        private String realName;
        private String stewardshipHeadUrl;
        private String countryName;
        private String goodatDestinationId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMainPicture() {
            return mainPicture;
        }

        public void setMainPicture(String mainPicture) {
            this.mainPicture = mainPicture;
        }

        public String getSinglePrice() {
            return singlePrice;
        }

        public void setSinglePrice(String singlePrice) {
            this.singlePrice = singlePrice;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public String getBasicInfo() {
            return basicInfo;
        }

        public void setBasicInfo(String basicInfo) {
            this.basicInfo = basicInfo;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getStewardshipHeadUrl() {
            return stewardshipHeadUrl;
        }

        public void setStewardshipHeadUrl(String stewardshipHeadUrl) {
            this.stewardshipHeadUrl = stewardshipHeadUrl;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public String getGoodatDestinationId() {
            return goodatDestinationId;
        }

        public void setGoodatDestinationId(String goodatDestinationId) {
            this.goodatDestinationId = goodatDestinationId;
        }
    }
}
