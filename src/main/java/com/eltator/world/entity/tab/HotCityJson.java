/*
 * Holds the hot city response as a data object that wraps a list of cities, each one an id and
 * display name pair. Callers walk getData().getList(), and both levels stay null until set.
 */
package com.eltator.world.entity.tab;

import java.util.List;

/**
 * 热门城市
 */
public class HotCityJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * The id is kept as a string, so compare ids with equals rather than numerically.
             */
            private String cityId;
            private String cityName;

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
        }
    }
}
