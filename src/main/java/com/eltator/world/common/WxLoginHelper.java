package com.eltator.world.common;

import android.app.Activity;

import com.eltator.world.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录: asks WeChat for an auth code. WeChat answers through wxapi.WXEntryActivity, which posts
 * the code as a WXLoginEvent.
 */
public class WxLoginHelper {

    private IWXAPI api;

    public WxLoginHelper(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, AppInitializer.WX_APP_ID, true);
        api.registerApp(AppInitializer.WX_APP_ID);
    }

    public void login() {
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast("请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        api.sendReq(req);
    }

    public void release() {
        api.unregisterApp();
    }
}
