/*
 * Holds a list of task records on top of what BaseJson carries. Unlike the single-object payloads
 * beside it, data here is a List of DataBean directly. Each DataBean describes one task: its name,
 * detail, picture and play text, the reward it gives, a time window, loop and limit settings, a
 * status and several counters. Every field is a String with a plain getter and setter, so values
 * arrive unconverted and unchecked, and an unset field is null.
 */
package com.eltator.world.entity.tab.user;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

public class TaskCenterJson extends BaseJson {

    /**
     * Null until setData is called and returned by reference; a reader has to handle both a null
     * and an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One task. Numeric-looking fields such as numLimit, rewardValue, taskValue and the countGet
     * counters are strings, so comparing them as text gives wrong orderings: "10" sorts before
     * "9". Parse them first, and expect NumberFormatException on null or non-numeric values.
     */
    public static class DataBean {

        /**
         * countGetFinishTask, countGetRewardValueTask and countGetTask are separate counters set
         * independently; nothing here keeps one no larger than another.
         */
        private String countGetFinishTask;
        private String countGetRewardValueTask;
        private String countGetTask;
        /**
         * endTime and startTime carry no format or time zone here, so whoever compares them must
         * parse both with the same rule.
         */
        private String endTime;
        private String id;
        /**
         * loopType, rewardType, taskStatus, taskType and taskTypeGroup are free-form codes. This
         * class neither lists their allowed values nor rejects unknown ones, so any switch over
         * them needs a default branch.
         */
        private String loopType;
        private String numLimit;
        private String rewardType;
        private String rewardValue;
        private String startTime;
        private String taskDetail;
        private String taskMainPic;
        private String taskName;
        private String taskPlay;
        private String taskRequire;
        private String taskStatus;
        /**
         * taskTargetId and userLevelId are ids stored as text; nothing here checks that they refer
         * to existing records.
         */
        private String taskTargetId;
        private String taskType;
        private String taskTypeGroup;
        private String taskValue;
        private String userLevelId;

        public String getCountGetFinishTask() {
            return countGetFinishTask;
        }

        public void setCountGetFinishTask(String countGetFinishTask) {
            this.countGetFinishTask = countGetFinishTask;
        }

        public String getCountGetRewardValueTask() {
            return countGetRewardValueTask;
        }

        public void setCountGetRewardValueTask(String countGetRewardValueTask) {
            this.countGetRewardValueTask = countGetRewardValueTask;
        }

        public String getCountGetTask() {
            return countGetTask;
        }

        public void setCountGetTask(String countGetTask) {
            this.countGetTask = countGetTask;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLoopType() {
            return loopType;
        }

        public void setLoopType(String loopType) {
            this.loopType = loopType;
        }

        public String getNumLimit() {
            return numLimit;
        }

        public void setNumLimit(String numLimit) {
            this.numLimit = numLimit;
        }

        public String getRewardType() {
            return rewardType;
        }

        public void setRewardType(String rewardType) {
            this.rewardType = rewardType;
        }

        public String getRewardValue() {
            return rewardValue;
        }

        public void setRewardValue(String rewardValue) {
            this.rewardValue = rewardValue;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getTaskDetail() {
            return taskDetail;
        }

        public void setTaskDetail(String taskDetail) {
            this.taskDetail = taskDetail;
        }

        public String getTaskMainPic() {
            return taskMainPic;
        }

        public void setTaskMainPic(String taskMainPic) {
            this.taskMainPic = taskMainPic;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public String getTaskPlay() {
            return taskPlay;
        }

        public void setTaskPlay(String taskPlay) {
            this.taskPlay = taskPlay;
        }

        public String getTaskRequire() {
            return taskRequire;
        }

        public void setTaskRequire(String taskRequire) {
            this.taskRequire = taskRequire;
        }

        public String getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(String taskStatus) {
            this.taskStatus = taskStatus;
        }

        public String getTaskTargetId() {
            return taskTargetId;
        }

        public void setTaskTargetId(String taskTargetId) {
            this.taskTargetId = taskTargetId;
        }

        public String getTaskType() {
            return taskType;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        public String getTaskTypeGroup() {
            return taskTypeGroup;
        }

        public void setTaskTypeGroup(String taskTypeGroup) {
            this.taskTypeGroup = taskTypeGroup;
        }

        public String getTaskValue() {
            return taskValue;
        }

        public void setTaskValue(String taskValue) {
            this.taskValue = taskValue;
        }

        public String getUserLevelId() {
            return userLevelId;
        }

        public void setUserLevelId(String userLevelId) {
            this.userLevelId = userLevelId;
        }
    }
}
