/*
 * Handles WeChat pay callbacks: each intent goes to handleIntent, a pay response becomes one
 * PayWXEventBus post, and the activity finishes after any request or response.
 */
package com.eltator.world.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eltator.world.common.AppInitializer;
import com.eltator.world.entity.tab.event.PayWXEventBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's payment callback: posts PayWXEventBus with the paying page (the PayReq's extData) and
 * the status (success, cancel, anything else a failure).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
        // Keeping getIntent current matters when WeChat delivers a later result to the running
        // instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The type check guards the PayResp cast below; responses of other types post nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int status;
            // e.g. ERR_OK maps to success, ERR_USER_CANCEL to cancel, and any other code such as
            // ERR_COMM to fail, so subscribers only ever see these three statuses.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                status = PayWXEventBus.PAY_STATUS_SUCCESS;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                status = PayWXEventBus.PAY_STATUS_CANCEL;
            } else {
                status = PayWXEventBus.PAY_STATUS_FAIL;
            }
            EventBus.getDefault().post(new PayWXEventBus(((PayResp) resp).extData, status));
        }
        finish();
    }
}
