/*
 * Holds the details reply for one topic: BaseJson's fields plus a data object with the topic's id,
 * label name, creator name and post count, all kept as strings.
 */
package com.eltator.world.entity.tab.topic;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 话题信息
 */
public class TopicInfoJson extends BaseJson {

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
        private String createByName;
        /**
         * The post count arrives as text, not a number, so it needs explicit parsing before any
         * arithmetic, and a null or non-numeric value must be handled at that point.
         */
        private String countPosts;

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

        public String getCreateByName() {
            return createByName;
        }

        public void setCreateByName(String createByName) {
            this.createByName = createByName;
        }

        public String getCountPosts() {
            return countPosts;
        }

        public void setCountPosts(String countPosts) {
            this.countPosts = countPosts;
        }
    }
}
