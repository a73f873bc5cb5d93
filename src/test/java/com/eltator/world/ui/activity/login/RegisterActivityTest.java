/*
 * Exercises the code-login screen RegisterActivity and the ways out of it: SMS code login, input
 * checks in order, WeChat login with phone binding, switching to password login, and the agreement
 * links. weChatAnswers pushes a SendAuth reply through the SDK's MMessageActV2 channel into
 * WXEntryActivity. waitForStart then scans the started intents for the screen that the reply leads
 * to. Most paths call tick first, because the screen refuses login and WeChat until the agreement
 * box is checked. Success is judged by PrefsManager's stored token and user matching the server's
 * rows.
 */
package com.eltator.world.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Phone used by the tests that create accounts; the server issues its SMS code and later holds
     * the user row that is looked up by it.
     */
    private static final String NEW_PHONE = "13900000009";

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void smsCodeLoginStoresTheTokenAndOpensMainToRefresh() {
        RegisterActivity activity = StandIn.launch(RegisterActivity.class);
        Rows.type(activity, R.id.et_phone_code_login, NEW_PHONE);
        activity.findViewById(R.id.tv_get_code).performClick();
        // The success toast comes only after the code request is answered. By then the button is
        // disabled and shows a countdown ending in seconds.
        StandIn.idleUntil(() -> "验证码已发送，请注意查收".equals(StandIn.lastToast()));
        TextView getCode = activity.findViewById(R.id.tv_get_code);
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));

        // The code is read from what the server stored for this phone, so the test types the exact
        // value the server will accept.
        Rows.type(activity, R.id.et_verification_code, server.store().smsCode(NEW_PHONE));
        tick(activity);
        activity.findViewById(R.id.tv_login_or_register).performClick();
        // The screen finishes only after login completes, so the token and user info are read
        // after that point.
        StandIn.idleUntil(activity::isFinishing);

        String token = PrefsManager.getInstance().getUserToken();
        assertEquals(NEW_PHONE, server.store().userByToken(token).getString("phone"));
        // The locally stored user must be the same row the server holds for the phone, not just
        // any logged-in user.
        assertEquals(server.store().userByPhone(NEW_PHONE).getString("id"), PrefsManager.getInstance().getUserInfo().getId());
        Intent main = Rows.started(MainActivity.class);
        assertTrue(main.getBooleanExtra("needRefresh", false));
    }

    @Test
    public void inputChecksComeInOrderAndServerRemarksAreShown() {
        RegisterActivity activity = StandIn.launch(RegisterActivity.class);
        activity.findViewById(R.id.tv_get_code).performClick();
        // With no phone, both the code button and the login button stop at the phone check first.
        assertEquals("请输入手机号", StandIn.lastToast());
        activity.findViewById(R.id.tv_login_or_register).performClick();
        assertEquals("请输入手机号", StandIn.lastToast());
        Rows.type(activity, R.id.et_phone_code_login, NEW_PHONE);
        activity.findViewById(R.id.tv_login_or_register).performClick();
        // The checks run in order: phone, then code, then the agreement box. The WeChat button is
        // held back by the same agreement check.
        assertEquals("请输入验证码", StandIn.lastToast());
        Rows.type(activity, R.id.et_verification_code, "000000");
        activity.findViewById(R.id.tv_login_or_register).performClick();
        assertEquals("请先阅读并同意《用户协议》和《隐私协议》", StandIn.lastToast());
        activity.findViewById(R.id.wx_login_code).performClick();
        assertEquals("请先阅读并同意《用户协议》和《隐私协议》", StandIn.lastToast());

        // With everything filled in, the code "000000" is rejected by the server. The screen stays
        // open, and the token check accepts either null or empty.
        tick(activity);
        activity.findViewById(R.id.tv_login_or_register).performClick();
        StandIn.idleUntil(() -> "验证码错误".equals(StandIn.lastToast()));
        assertFalse(activity.isFinishing());
        assertTrue(PrefsManager.getInstance().getUserToken() == null || PrefsManager.getInstance().getUserToken().isEmpty());

        // A three-digit number passes the empty check. The format error arrives only after
        // waiting, and the button stays enabled, so the countdown has not started.
        Rows.type(activity, R.id.et_phone_code_login, "123");
        activity.findViewById(R.id.tv_get_code).performClick();
        StandIn.idleUntil(() -> "手机号格式错误".equals(StandIn.lastToast()));
        assertTrue(activity.findViewById(R.id.tv_get_code).isEnabled());
    }

    @Test
    public void weChatLoginOfANewUserBindsAPhoneThenLogsStraightIn() {
        RegisterActivity login = StandIn.launch(RegisterActivity.class);
        tick(login);
        // The click records "register" under keyPos even though it ends in the install toast.
        login.findViewById(R.id.wx_login_code).performClick();
        assertEquals("请先安装微信", StandIn.lastToast());
        assertEquals("register", PrefsManager.getInstance().getString("keyPos"));

        // The reply's code leads the server to a WeChat identity with no account, so
        // RegisterActivity is started again carrying that identity.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-sample");
        Intent bind = waitForStart(RegisterActivity.class);
        // keyType 2 is the bind mode; the relaunched screen labels its main button with
        // text_bind_phone.
        assertEquals(2, bind.getIntExtra("keyType", 0));
        assertEquals("o-sample-openid", bind.getStringExtra("openId"));
        assertEquals("u-sample-unionid", bind.getStringExtra("unionId"));
        assertEquals("微信旅友", bind.getStringExtra("keyName"));

        RegisterActivity bindScreen = StandIn.launch(RegisterActivity.class, bind);
        assertEquals(bindScreen.getString(R.string.text_bind_phone),
                ((TextView) bindScreen.findViewById(R.id.tv_login_or_register)).getText().toString());
        Rows.type(bindScreen, R.id.et_phone_code_login, NEW_PHONE);
        bindScreen.findViewById(R.id.tv_get_code).performClick();
        // No toast is checked on this path, so the wait is on the server holding a code for the
        // phone.
        StandIn.idleUntil(() -> server.store().smsCode(NEW_PHONE) != null);
        Rows.type(bindScreen, R.id.et_verification_code, server.store().smsCode(NEW_PHONE));
        tick(bindScreen);
        bindScreen.findViewById(R.id.tv_login_or_register).performClick();
        StandIn.idleUntil(bindScreen::isFinishing);
        assertEquals("注册成功", StandIn.lastToast());
        // The new account takes its union id and nickname from the extras of the bind intent.
        JSONObject user = server.store().userByPhone(NEW_PHONE);
        assertEquals("u-sample-unionid", user.getString("wxUnionId"));
        assertEquals("微信旅友", user.getString("nickName"));
        assertEquals(user.getString("id"), PrefsManager.getInstance().getUserInfo().getId());
        Rows.started(MainActivity.class);

        // the next WeChat login of the same account logs in at once
        PrefsManager.getInstance().clearUserData();
        RegisterActivity again = StandIn.launch(RegisterActivity.class);
        tick(again);
        again.findViewById(R.id.wx_login_code).performClick();
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-sample");
        Intent main = waitForStart(MainActivity.class);
        assertTrue(main.getBooleanExtra("needRefresh", false));
        assertEquals(user.getString("id"), server.store().userByToken(PrefsManager.getInstance().getUserToken()).getString("id"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void refusedWeChatAuthShowsAuthFailed() {
        RegisterActivity activity = StandIn.launch(RegisterActivity.class);
        tick(activity);
        activity.findViewById(R.id.wx_login_code).performClick();
        // A cancelled authorization carries no code; it only toasts and starts no screen.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("授权失败", StandIn.lastToast());
        StandIn.settle();
        assertNull(StandIn.nextStarted());
    }

    @Test
    public void passwordLoginOpensFromCodeLoginAndLogsInWithTheStoredPassword() {
        RegisterActivity codeLogin = StandIn.launch(RegisterActivity.class);
        // Switching to password login starts LoginActivity and finishes the code screen; the test
        // launches the login screen from that intent.
        codeLogin.findViewById(R.id.tv_2_password_login).performClick();
        LoginActivity login = StandIn.launch(LoginActivity.class, Rows.started(LoginActivity.class));
        assertTrue(codeLogin.isFinishing());

        login.findViewById(R.id.tv_2_code_login).performClick();
        // Going back from LoginActivity to code login passes keyType 1.
        assertEquals(1, Rows.started(RegisterActivity.class).getIntExtra("keyType", 0));
        // StandIn.phone with the password "123456" logs in as user "1".
        Rows.type(login, R.id.et_phone_password_login, StandIn.phone);
        Rows.type(login, R.id.et_password_password_login, "123456");
        login.findViewById(R.id.tv_password_login).performClick();
        StandIn.idleUntil(login::isFinishing);
        assertEquals("1", server.store().userByToken(PrefsManager.getInstance().getUserToken()).getString("id"));
        assertEquals("1", PrefsManager.getInstance().getUserInfo().getId());
        assertTrue(Rows.started(MainActivity.class).getBooleanExtra("needRefresh", false));
    }

    @Test
    public void agreementLinksOpenTheRulesAndPrivacyPages() {
        RegisterActivity activity = StandIn.launch(RegisterActivity.class);
        TextView agreement = activity.findViewById(R.id.tv_agreement_code_login);
        // The agreement text holds two clickable spans. The first opens WebActivity with keyType 4
        // and the second with keyType 3.
        ClickableSpan[] spans = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        spans[0].onClick(agreement);
        Intent rules = Rows.started(WebActivity.class);
        assertEquals(4, rules.getIntExtra("keyType", 0));
        spans[1].onClick(agreement);
        assertEquals(3, StandIn.nextStarted().getIntExtra("keyType", 0));
    }

    /** WeChat's reply to the login request, delivered to the app's callback activity as WeChat sends it. */
    private static void weChatAnswers(int errCode, String code) {
        // Builds the response WeChat would send, with state "wx_login". errCode and code are
        // varied by the caller, and code may be null on a refusal.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wx_login";
        Bundle bundle = new Bundle();
        // The response is written into a bundle, so it travels through the same serialized form
        // the SDK channel uses.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target is this app's own package, so the message is addressed to its callback
        // activity.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        args.launchMode = 0;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        // The started WXEntryActivity does not run by itself here. It is taken from the started
        // intents and built with setup, and it must finish after passing the reply on.
        Intent intent = Rows.started(WXEntryActivity.class);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());
    }

    private static Intent waitForStart(Class<?> type) {
        // The one-element array lets the lambda keep the match. Each poll takes one started
        // intent, and intents for other classes are dropped.
        Intent[] found = new Intent[1];
        StandIn.idleUntil(() -> {
            Intent next = StandIn.nextStarted();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) found[0] = next;
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    /**
     * Checks the agreement box; the login and WeChat buttons refuse until it is checked.
     */
    private static void tick(RegisterActivity activity) {
        ((AppCompatCheckBox) activity.findViewById(R.id.check_box_login)).setChecked(true);
    }
}
