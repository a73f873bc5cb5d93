/*
 * Holds the settings reply for the manager application page: BaseJson's fields plus a data object
 * whose only field is the application content text.
 */
package com.eltator.world.entity.tab.travel_manager;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 管家申请页的设置
 */
public class ManagerPageSettingJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String applyContent;

        public String getApplyContent() {
            return applyContent;
        }

        public void setApplyContent(String applyContent) {
            this.applyContent = applyContent;
        }
    }
}
