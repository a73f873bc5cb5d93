/*
 * Holds the activities the user has signed up for: a data object whose list items inherit every
 * field of TaskListJson's list item and add none. Any code that takes that item type therefore
 * accepts these items unchanged.
 */
package com.eltator.world.entity.tab.user;

import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.TaskListJson;

import java.util.List;

/**
 * 我报名的活动
 */
public class MyRegistrationJson extends BaseJson {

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

        /** 与活动列表项字段相同 */
        public static class ListBean extends TaskListJson.DataBean.ListBean {
        }
    }
}
