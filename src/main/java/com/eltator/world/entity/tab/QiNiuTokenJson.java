/*
 * Holds an upload credential in a nested data object. A caller reads both the temporary token and
 * the prefix from getData(), which stays null until setData is called.
 */
package com.eltator.world.entity.tab;

/**
 * 七牛上传凭证；prefix 为文件地址前缀
 */
public class QiNiuTokenJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String tempToken;
        private String prefix;

        public String getTempToken() {
            return tempToken;
        }

        public void setTempToken(String tempToken) {
            this.tempToken = tempToken;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }
    }
}
