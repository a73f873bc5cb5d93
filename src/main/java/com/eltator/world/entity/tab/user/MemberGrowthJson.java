/*
 * Holds the rights for one membership level: BaseJson's fields plus a data object with three
 * lists. hasRightsList uses its own entry type with id, name and main picture. jxRightList and
 * lmRightList reuse ChosenRightsJson.DataBean, so any change to that class changes the shape of
 * these lists too.
 */
package com.eltator.world.entity.tab.user;

import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.privilege.ChosenRightsJson;

import java.util.List;

/**
 * 某会员等级的权益
 */
public class MemberGrowthJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null until set, for example when the reply omits the key, so check before iterating.
         */
        private List<HasRightsListBean> hasRightsList;
        /**
         * Both of these right lists share one element type, so code that renders one can render
         * the other.
         */
        private List<ChosenRightsJson.DataBean> jxRightList;
        private List<ChosenRightsJson.DataBean> lmRightList;

        public List<HasRightsListBean> getHasRightsList() {
            return hasRightsList;
        }

        public void setHasRightsList(List<HasRightsListBean> hasRightsList) {
            this.hasRightsList = hasRightsList;
        }

        public List<ChosenRightsJson.DataBean> getJxRightList() {
            return jxRightList;
        }

        public void setJxRightList(List<ChosenRightsJson.DataBean> jxRightList) {
            this.jxRightList = jxRightList;
        }

        public List<ChosenRightsJson.DataBean> getLmRightList() {
            return lmRightList;
        }

        public void setLmRightList(List<ChosenRightsJson.DataBean> lmRightList) {
            this.lmRightList = lmRightList;
        }

        public static class HasRightsListBean {

            private String id;
            private String rightsName;
            /**
             * The image for the right, kept as the raw string from the reply.
             */
            private String mainPic;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getRightsName() {
                return rightsName;
            }

            public void setRightsName(String rightsName) {
                this.rightsName = rightsName;
            }

            public String getMainPic() {
                return mainPic;
            }

            public void setMainPic(String mainPic) {
                this.mainPic = mainPic;
            }
        }
    }
}
