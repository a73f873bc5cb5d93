/*
 * Holds a hot-topic list reply: BaseJson's fields plus a data object wrapping a list of topic
 * items. Each item implements MultiItemEntity, so a multi-type list adapter calls getItemType to
 * pick the item's row layout. That type is the mutable adapterType field.
 */
package com.eltator.world.entity.tab.topic;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 热门话题
 */
public class HotTopicJson extends BaseJson {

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

        /**
         * adapterType：1 头部，2 热门话题（服务器返回的默认），3 搜索页的话题标签
         */
        public static class ListBean implements MultiItemEntity {

            /**
             * Defaults to 2, so items built from a reply render as hot topics unless a caller sets
             * 1 for a header or 3 for a search-page tag before giving them to the adapter.
             */
            private int adapterType = 2;
            private String id;
            private String labelName;

            @Override
            public int getItemType() {
                return adapterType;
            }

            public int getAdapterType() {
                return adapterType;
            }

            public void setAdapterType(int adapterType) {
                this.adapterType = adapterType;
            }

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
}
