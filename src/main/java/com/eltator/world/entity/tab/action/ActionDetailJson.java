/*
 * Holds an activity detail response in a nested data object: an id, cost, name, start and end
 * times, the requirement pair, a number field and four longer text fields. Every field is a string
 * and starts null, so numbers and times need parsing and null checks before display. Several of
 * these fields match fields of ActionDetailData, which splits the detail into header and section
 * rows.
 */
package com.eltator.world.entity.tab.action;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 活动详情
 */
public class ActionDetailJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The id is a string, so compare it with equals.
         */
        private String id;
        /**
         * The cost is text, so parse it before any arithmetic. It is null if never set.
         */
        private String userCost;
        private String activityName;
        /**
         * Start and end times are raw strings in whatever format was set, so compare them only
         * after parsing.
         */
        private String startTime;
        private String endTime;
        private String requirements;
        private String requirementsValue;
        /**
         * activityNum is kept as text like every other field here, so parse it before using it as
         * a number.
         */
        private String activityNum;
        /**
         * activityDetail, partMode, selectionCriteria and awardPost are separate strings with no
         * shared structure. Adding another such section means adding a field with its own getter
         * and setter here.
         */
        private String activityDetail;
        private String partMode;
        private String selectionCriteria;
        private String awardPost;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserCost() {
            return userCost;
        }

        public void setUserCost(String userCost) {
            this.userCost = userCost;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getRequirements() {
            return requirements;
        }

        public void setRequirements(String requirements) {
            this.requirements = requirements;
        }

        public String getRequirementsValue() {
            return requirementsValue;
        }

        public void setRequirementsValue(String requirementsValue) {
            this.requirementsValue = requirementsValue;
        }

        public String getActivityNum() {
            return activityNum;
        }

        public void setActivityNum(String activityNum) {
            this.activityNum = activityNum;
        }

        public String getActivityDetail() {
            return activityDetail;
        }

        public void setActivityDetail(String activityDetail) {
            this.activityDetail = activityDetail;
        }

        public String getPartMode() {
            return partMode;
        }

        public void setPartMode(String partMode) {
            this.partMode = partMode;
        }

        public String getSelectionCriteria() {
            return selectionCriteria;
        }

        public void setSelectionCriteria(String selectionCriteria) {
            this.selectionCriteria = selectionCriteria;
        }

        public String getAwardPost() {
            return awardPost;
        }

        public void setAwardPost(String awardPost) {
            this.awardPost = awardPost;
        }
    }
}
