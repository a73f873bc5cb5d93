/*
 * Holds the reply to creating a topic: the base response fields from BaseJson, plus a data object
 * carrying the new topic's id and label name. The setters fill these values and the getters read
 * them back.
 */
package com.eltator.world.entity.tab.topic;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 新建话题
 */
public class CreateTopicJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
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
