/*
 * Holds one row of a multi-type list for an activity detail screen. getItemType returns
 * adapterType, which a multi-item adapter uses to pick the row layout. Header rows use the plain
 * string fields and section rows use codeValue. Instances are filled through setters, so unset
 * fields stay null and adapterType stays 0 until set.
 */
package com.eltator.world.entity.tab.action;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.dialog.KeyValue;

/**
 * 活动详情页的一行：类型 1 为头部（名称、时间、要求、人数），类型 2 为一段标题 + html 内容。
 */
public class ActionDetailData implements MultiItemEntity {

    /**
     * Defaults to 0 when never set, which matches neither documented row type, so set it before
     * adding the row to an adapter.
     */
    private int adapterType;
    private String title;
    private String startTime;
    private String endTime;
    private String requirements;
    private String requirementsValue;
    private String count;

    private CodeValue codeValue;

    @Override
    public int getItemType() {
        return adapterType;
    }

    public CodeValue getCodeValue() {
        return codeValue;
    }

    /**
     * key 是小标题，value 是 html 内容
     */
    public void setCodeValue(KeyValue keyValue) {
        // Copies the key and value into a new CodeValue instead of keeping the KeyValue, so later
        // changes to that KeyValue do not reach this row. A null argument clears the section.
        this.codeValue = keyValue == null ? null : new CodeValue(keyValue.getKey(), keyValue.getValue());
    }

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * 小标题 + html 内容
     */
    public static class CodeValue {
        private String subtitle;
        private String htmlContent;

        /**
         * The fields have no setters, so a section can only be replaced by calling setCodeValue
         * again.
         */
        public CodeValue(String subtitle, String htmlContent) {
            this.subtitle = subtitle;
            this.htmlContent = htmlContent;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getHtmlContent() {
            return htmlContent;
        }
    }
}
