/*
 * Holds one page of a manager's travel-service products: BaseJson's fields, plus a data object
 * with a last-page flag and the product list. Each product item implements Serializable, so Java
 * serialization can write it, for example into an Android Bundle. ProductDetailJson.DataBean
 * extends the item, so any field added here also appears in the detail reply.
 */
package com.eltator.world.entity.tab.travel_manager;

import com.eltator.world.entity.tab.BaseJson;

import java.io.Serializable;
import java.util.List;

/**
 * 管家的旅行服务产品（分页）
 */
public class ExpertProductListJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The last-page flag is kept as text, not a boolean, so callers compare its string value.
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
         * productStatus "1" 审核中，"2" 审核通过；mainPicture 是 JSON 数组字符串
         */
        public static class ListBean implements Serializable {

            private String id;
            private String title;
            private String content;
            /**
             * Holds raw JSON array text of pictures, which must be parsed before the individual
             * images can be used. Nothing here checks that it is valid JSON.
             */
            private String mainPicture;
            /**
             * Price and purchase count are kept as the strings received, so formatting or
             * arithmetic on them needs explicit parsing first.
             */
            private String singlePrice;
            private String buyNum;
            /**
             * Nothing rejects status codes other than 1 and 2; whatever string the server sends is
             * stored.
             */
            private String productStatus;
            private String qrCode;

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

            public String getBuyNum() {
                return buyNum;
            }

            public void setBuyNum(String buyNum) {
                this.buyNum = buyNum;
            }

            public String getProductStatus() {
                return productStatus;
            }

            public void setProductStatus(String productStatus) {
                this.productStatus = productStatus;
            }

            public String getQrCode() {
                return qrCode;
            }

            public void setQrCode(String qrCode) {
                this.qrCode = qrCode;
            }
        }
    }
}
