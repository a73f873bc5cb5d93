/*
 * Response wrapper for the version check. BaseJson supplies the status, and data holds the Android
 * version details.
 */
package com.eltator.world.entity.tab;

/**
 * 版本信息
 */
public class CheckVersionJson extends BaseJson {

    /**
     * Null until set, for example when a response carries no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All three values are kept as text, so any comparison on androidVersion or androidForceUpdate
     * works on strings, not on numbers or booleans.
     */
    public static class DataBean {

        private String androidVersion;
        private String androidShow;
        private String androidForceUpdate;

        public String getAndroidVersion() {
            return androidVersion;
        }

        public void setAndroidVersion(String androidVersion) {
            this.androidVersion = androidVersion;
        }

        public String getAndroidShow() {
            return androidShow;
        }

        public void setAndroidShow(String androidShow) {
            this.androidShow = androidShow;
        }

        public String getAndroidForceUpdate() {
            return androidForceUpdate;
        }

        public void setAndroidForceUpdate(String androidForceUpdate) {
            this.androidForceUpdate = androidForceUpdate;
        }
    }
}
