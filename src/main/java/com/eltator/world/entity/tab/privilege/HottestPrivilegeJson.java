/*
 * Holds the list of the most popular privileges, with data as the list itself; each DataBean gives
 * an id, title, label and content text, all as strings. It shares no types with the other
 * privilege replies, so changes here affect only this reply.
 */
package com.eltator.world.entity.tab.privilege;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 最热权益
 */
public class HottestPrivilegeJson extends BaseJson {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String rightsTitle;
        private String rightsLabel;
        /**
         * Stored as received, with no trimming or formatting here.
         */
        private String rightsContent;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRightsTitle() {
            return rightsTitle;
        }

        public void setRightsTitle(String rightsTitle) {
            this.rightsTitle = rightsTitle;
        }

        public String getRightsLabel() {
            return rightsLabel;
        }

        public void setRightsLabel(String rightsLabel) {
            this.rightsLabel = rightsLabel;
        }

        public String getRightsContent() {
            return rightsContent;
        }

        public void setRightsContent(String rightsContent) {
            this.rightsContent = rightsContent;
        }
    }
}
