/*
 * Holds the manager-title list reply. Here data is a JSON array rather than an object, so getData
 * returns the list of entries directly. Each entry pairs an id with a display title.
 */
package com.eltator.world.entity.tab.travel_manager;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 管家称号列表
 */
public class ManagerTitleJson extends BaseJson {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String stewardshipNickName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStewardshipNickName() {
            return stewardshipNickName;
        }

        public void setStewardshipNickName(String stewardshipNickName) {
            this.stewardshipNickName = stewardshipNickName;
        }
    }
}
