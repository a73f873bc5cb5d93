/*
 * Receives WeChat SDK callbacks through handleIntent and turns an auth response into a
 * WXLoginEvent on the default EventBus. It shows no UI of its own and finishes right after any
 * request or response.
 */
package com.eltator.world.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eltator.world.common.AppInitializer;
import com.eltator.world.entity.tab.event.WXLoginEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's login and share callback: a granted login is posted as a WXLoginEvent with its code,
 * any other outcome as a WXLoginEvent without one.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppInitializer.WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when WeChat reuses this
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type post nothing; the activity still finishes.
        if (resp instanceof SendAuth.Resp) {
            String code = resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : null;
            EventBus.getDefault().post(new WXLoginEvent(code));
        }
        finish();
    }
}
