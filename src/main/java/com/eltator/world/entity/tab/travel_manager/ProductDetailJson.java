/*
 * Holds the detail reply for one travel-service product. Its data class extends the product-list
 * item, so it inherits id, title, pictures, price, purchase count, status and QR code. On top of
 * those it adds the manager's basic info, real name, head image, country and good-at destination
 * id. Through that inheritance it is also Serializable.
 */
package com.eltator.world.entity.tab.travel_manager;

import com.eltator.world.entity.tab.BaseJson;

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

    /** 产品本身的字段同管家产品列表的一项，另带管家信息 */
    public static class DataBean extends ExpertProductListJson.DataBean.ListBean {

        /**
         * These manager fields are stored as received, with no formatting, and sit beside the
         * inherited product fields in one object.
         */
        private String basicInfo;
        private String realName;
        private String stewardshipHeadUrl;
        private String countryName;
        /**
         * This is one string, separate from the inherited product id.
         */
        private String goodatDestinationId;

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
