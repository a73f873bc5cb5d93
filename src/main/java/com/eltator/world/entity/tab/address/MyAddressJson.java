/*
 * Holds one page of the user's saved shipping addresses: the data object carries a last-page flag
 * and the address rows. Each row stores the receiver, the province, city and area (each as an id
 * with its display name), a detail line and a default marker. Rows implement Serializable, so
 * every field of a row must stay serializable; today all of them are strings.
 */
package com.eltator.world.entity.tab.address;

import com.eltator.world.entity.tab.BaseJson;

import java.io.Serializable;
import java.util.List;

/**
 * 我的收货地址（分页）
 */
public class MyAddressJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept as text rather than a boolean, like the other paged responses here.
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
         * Adding a field whose type is not serializable would make serializing a row fail with
         * NotSerializableException. No serialVersionUID is declared, so the default one changes
         * whenever the fields change, and a row serialized before such a change fails to read
         * back.
         */
        public static class ListBean implements Serializable {

            private String id;
            private String receiveName;
            private String receivePhone;
            /**
             * Each region level is stored as an id plus a display name. Changing one without the
             * other leaves the row showing one place while its id points to another.
             */
            private String provinceId;
            private String provinceName;
            private String cityId;
            private String cityName;
            private String areaId;
            private String areaName;
            private String detailAddress;
            /**
             * The default marker is a string flag, not a boolean, so check its exact text.
             */
            private String defaultAddress;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getReceiveName() {
                return receiveName;
            }

            public void setReceiveName(String receiveName) {
                this.receiveName = receiveName;
            }

            public String getReceivePhone() {
                return receivePhone;
            }

            public void setReceivePhone(String receivePhone) {
                this.receivePhone = receivePhone;
            }

            public String getProvinceId() {
                return provinceId;
            }

            public void setProvinceId(String provinceId) {
                this.provinceId = provinceId;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public void setProvinceName(String provinceName) {
                this.provinceName = provinceName;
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

            public String getAreaId() {
                return areaId;
            }

            public void setAreaId(String areaId) {
                this.areaId = areaId;
            }

            public String getAreaName() {
                return areaName;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }

            public String getDetailAddress() {
                return detailAddress;
            }

            public void setDetailAddress(String detailAddress) {
                this.detailAddress = detailAddress;
            }

            public String getDefaultAddress() {
                return defaultAddress;
            }

            public void setDefaultAddress(String defaultAddress) {
                this.defaultAddress = defaultAddress;
            }
        }
    }
}
