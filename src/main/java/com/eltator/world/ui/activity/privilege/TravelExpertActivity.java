/*
 * Screen for the travel expert program: it shows the application text fetched from the manager
 * page settings, opens the personal info registration, and shares a WeChat mini program card.
 * Registration is started with request code 1. When it comes back with RESULT_OK, this screen
 * returns RESULT_OK to its own caller and closes, so the result reaches the screen that opened it.
 */
package com.eltator.world.ui.activity.privilege;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;

import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.pickerimage.util.image.BitmapUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.eltator.world.R;
import com.eltator.world.entity.tab.travel_manager.ManagerPageSettingJson;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.ui.activity.travel_manager.ExpertInfoActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class TravelExpertActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navBar;
    private DpTextView registrationButton;
    private DpTextView shareButton;

    private DpTextView setting1Text;
    private DpTextView setting2Text;

    @Override
    public int getLayoutId() {
        return R.layout.activity_travel_expert;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_travel_expert);
        registrationButton = (DpTextView) findViewById(R.id.tv_personal_info_registration);
        shareButton = (DpTextView) findViewById(R.id.tv_expert_share);
        setting1Text = (DpTextView) findViewById(R.id.tv_manager_setting_1);
        setting2Text = (DpTextView) findViewById(R.id.tv_manager_setting_2);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadManagerSettings();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        // The activity itself handles both clicks, and widgetClick tells them apart by view id.
        registrationButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_expert_share:
                shareToMiniProgram();
                break;
            case R.id.tv_personal_info_registration:
                // Request code 1 must match the check in onActivityResult.
                startActivityForResult(new Intent(this, ExpertInfoActivity.class), 1);
                break;
        }

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled registration, keeps this screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void loadManagerSettings() {
        TravelManagerApi.getInstance().getManagerPageSetting(new TwoValueListener<ManagerPageSettingJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(ManagerPageSettingJson managerPageSettingJson) {
                handleManagerSettings(managerPageSettingJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }

            @Override
            public void onReset() {

            }

            public void handleManagerSettings(ManagerPageSettingJson managerPageSettingJson) {
                // The apply content is HTML from the server, rendered into styled text with
                // Html.fromHtml; only the first settings view is filled.
                setting1Text.setText(Html.fromHtml(managerPageSettingJson.getData().getApplyContent()));
            }

            public void handleError(Pair<Integer, String> error) {
                // A fixed message is shown instead of the server's error text.
                ToastUtils.showToast("加载失败，请稍后重试");
            }
        });
    }

    /**
     * Builds a WeChat mini program message and sends it to a chat; if WeChat is not installed, the
     * user is only told to install it.
     */
    private void shareToMiniProgram() {
        // A new API object is created for each share from this context and the app id.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {

            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();

            // Fallback page for WeChat clients that cannot open mini programs.
            miniProgramObj.webpageUrl = "www.company.example";


            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2

            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序开发者工具上的原始 id

            miniProgramObj.path = "pages/housekeeper/welcome/index";            //小程序页面的路径

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

            msg.title = "旅行管家";                    // 小程序消息的 title

            msg.description = "旅行管家";               // 小程序消息的 desc

            // The app logo is decoded from resources and compressed with a limit of 128 passed to
            // BitmapUtils.compressToLimit, because the message carries its thumbnail as a byte
            // array.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo_144);

            msg.thumbData = BitmapUtils.compressToLimit(bmp, 128);

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            // A timestamp-based name marks this request; the SDK's response carries the same
            // transaction value back.
            req.transaction = BitmapUtils.buildTimestampName("miniProgram");

            // WXSceneSession sends the card to a chat session rather than to Moments or favorites.
            req.scene = SendMessageToWX.Req.WXSceneSession;

            req.message = msg;

            api.sendReq(req);
        } else {
            ToastUtils.showToast("请先安装微信");
        }
    }
}
