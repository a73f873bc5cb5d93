/*
 * Models privilege packages per level: data is a list of DataBean, each with an id, a background
 * picture, a name and a list of RightsManagersBean rows. A row is both a multi-type adapter item,
 * whose getItemType returns adapterType, and Serializable, so rows can travel through Java
 * serialization, for example in an Android Intent extra. The enclosing DataBean does not implement
 * Serializable, so whole packages cannot be passed that way.
 */
package com.eltator.world.entity.tab.privilege;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.eltator.world.entity.tab.BaseJson;

import java.io.Serializable;
import java.util.List;

/**
 * 各等级的权益包
 */
public class RightLevelPackageJson extends BaseJson {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String backgroundPic;
        private String rightsName;
        /**
         * The getter returns this same list, so inserting or removing rows through it changes the
         * bean.
         */
        private List<RightsManagersBean> rightsManagers;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBackgroundPic() {
            return backgroundPic;
        }

        public void setBackgroundPic(String backgroundPic) {
            this.backgroundPic = backgroundPic;
        }

        public String getRightsName() {
            return rightsName;
        }

        public void setRightsName(String rightsName) {
            this.rightsName = rightsName;
        }

        public List<RightsManagersBean> getRightsManagers() {
            return rightsManagers;
        }

        public void setRightsManagers(List<RightsManagersBean> rightsManagers) {
            this.rightsManagers = rightsManagers;
        }

        /**
         * rightsType "2" 精选特派，"3" 联合特权；adapterType 1 是分组标题（titleText），2 是权益
         */
        public static class RightsManagersBean implements MultiItemEntity, Serializable {

            /**
             * No serialVersionUID is declared, so the JVM derives one from the class shape;
             * adding, removing or retyping a field changes it, and reading back bytes written
             * under the old shape then fails with InvalidClassException.
             */
            private int adapterType;
            /**
             * titleText serves header rows and the rights fields below serve rights rows; one
             * class holds both kinds.
             */
            private String titleText;
            private String id;
            private String rightsType;
            private String rightsName;
            private String mainPic;
            private String refPage;

            /**
             * adapterType has no initializer and reads 0 until set, a value neither documented row
             * kind uses; this method passes it straight to the adapter.
             */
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

            public String getTitleText() {
                return titleText;
            }

            public void setTitleText(String titleText) {
                this.titleText = titleText;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getRightsType() {
                return rightsType;
            }

            public void setRightsType(String rightsType) {
                this.rightsType = rightsType;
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

            public String getRefPage() {
                return refPage;
            }

            public void setRefPage(String refPage) {
                this.refPage = refPage;
            }
        }
    }
}
