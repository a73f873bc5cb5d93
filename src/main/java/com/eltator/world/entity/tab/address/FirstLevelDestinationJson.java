/*
 * Holds the full destination list as a flat list in data. The hierarchy is not nested: each
 * entry's parentId points at another entry's id, so a caller builds the levels by grouping entries
 * on parentId.
 */
package com.eltator.world.entity.tab.address;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 全部目的地（parentId 为 "0" 的是省份）
 */
public class FirstLevelDestinationJson extends BaseJson {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        /**
         * Compared as text, so a value such as "00" would not match the top-level marker.
         */
        private String parentId;
        private String destinationName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getDestinationName() {
            return destinationName;
        }

        public void setDestinationName(String destinationName) {
            this.destinationName = destinationName;
        }
    }
}
