/*
 * Holds the topics matched by a fuzzy name search; unlike most replies here, data is the list
 * itself, with each entry pairing a topic id with its label name.
 */
package com.eltator.world.entity.tab.post;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 按名称模糊搜索话题
 */
public class FuzzySearchJson extends BaseJson {

    /**
     * Stays null until set, so check for null before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String labelName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }
    }
}
