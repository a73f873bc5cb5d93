/*
 * Status fields shared by the response wrappers. Subclasses such as CheckVersionJson add their own
 * data field beside code and remark.
 */
package com.eltator.world.entity.tab;

/**
 * 接口返回的公共外壳 {code, remark, data}；code 为 "SUCCESS" 时成功。
 */
public class BaseJson {

    private String code;
    private String remark;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
