/*
 * Holds the openid and unionid strings returned by the WeChat OAuth access-token request. Its
 * all-lowercase field names differ from the camel-case ones in UserNoRegisterJson.
 */
package com.eltator.world.entity.tab.user;

/**
 * 微信 oauth2/access_token 接口的返回
 */
public class WxInfoBean {

    private String openid;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
