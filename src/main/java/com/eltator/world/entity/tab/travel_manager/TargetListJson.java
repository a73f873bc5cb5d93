/*
 * Holds the destination reply as two lists, hot and grouped. Hot entries extend
 * FirstLevelDestinationJson.DataBean and add a main picture. Grouped entries extend the hot entry,
 * so each continent group also has that picture, plus a children list of destinations. Those
 * children are plain FirstLevelDestinationJson.DataBean subclasses.
 */
package com.eltator.world.entity.tab.travel_manager;

import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.address.FirstLevelDestinationJson;

import java.util.List;

/**
 * 目的地（热门 + 按大洲分组）
 */
public class TargetListJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<HotDestinationListBean> hotDestinationList;
        private List<DestinationListBean> destinationList;

        public List<HotDestinationListBean> getHotDestinationList() {
            return hotDestinationList;
        }

        public void setHotDestinationList(List<HotDestinationListBean> hotDestinationList) {
            this.hotDestinationList = hotDestinationList;
        }

        public List<DestinationListBean> getDestinationList() {
            return destinationList;
        }

        public void setDestinationList(List<DestinationListBean> destinationList) {
            this.destinationList = destinationList;
        }

        /** 目的地（同全部目的地的一项），另带主图 */
        public static class HotDestinationListBean extends FirstLevelDestinationJson.DataBean {

            private String mainPic;

            public String getMainPic() {
                return mainPic;
            }

            public void setMainPic(String mainPic) {
                this.mainPic = mainPic;
            }
        }

        /** 大洲，另带其下的目的地 */
        public static class DestinationListBean extends HotDestinationListBean {

            /**
             * The destinations under this group. The field is null until set, for example when the
             * reply omits the array, so check it before iterating.
             */
            private List<ChildrenBean> children;

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public void setChildren(List<ChildrenBean> children) {
                this.children = children;
            }

            /**
             * Adds no fields; it exists as a distinct nested type for the children list.
             */
            public static class ChildrenBean extends FirstLevelDestinationJson.DataBean {
            }
        }
    }
}
