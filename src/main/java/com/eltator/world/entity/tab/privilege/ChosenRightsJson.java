/*
 * Holds a list of privilege entries, with data as the list itself. Each DataBean carries an id,
 * name, category, main picture, level code, a jump type and two jump targets, a QR code value and
 * a page. PrivilegePageInfoJson.DataBean.HasRightsListBean extends this DataBean, so any field
 * added, renamed or removed here changes that type too.
 */
package com.eltator.world.entity.tab.privilege;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 精选(2)/联名(3)权益列表
 */
public class ChosenRightsJson extends BaseJson {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * jumpType "1" 显示二维码（qrCode，可能是 JSON 数组），其它打开 jumpPage
     */
    public static class DataBean {

        private String id;
        private String rightsName;
        private String rightsCategory;
        private String mainPic;
        /**
         * levelCode is a string, so ordering levels by it needs parsing first, since "10" sorts
         * before "9" as text.
         */
        private String levelCode;
        /**
         * jumpType decides which of qrCode or jumpPage applies; both are plain strings, and
         * nothing here checks that the selected one is present.
         */
        private String jumpType;
        private String qrCode;
        private String jumpPage;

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

        public String getRightsCategory() {
            return rightsCategory;
        }

        public void setRightsCategory(String rightsCategory) {
            this.rightsCategory = rightsCategory;
        }

        public String getMainPic() {
            return mainPic;
        }

        public void setMainPic(String mainPic) {
            this.mainPic = mainPic;
        }

        public String getLevelCode() {
            return levelCode;
        }

        public void setLevelCode(String levelCode) {
            this.levelCode = levelCode;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public String getJumpPage() {
            return jumpPage;
        }

        public void setJumpPage(String jumpPage) {
            this.jumpPage = jumpPage;
        }
    }
}
