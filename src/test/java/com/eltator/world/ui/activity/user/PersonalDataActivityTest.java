/*
 * Drives the personal-data screen under Robolectric, with the StandIn rule supplying the store and
 * the login. Each test logs in, launches the activity and clicks one row. It then checks the
 * intent that was started, the last toast, the row text, the stored user record in server.store()
 * and the saved preferences. Flows that wait for a result, such as the avatar pick, the nickname
 * edit and the real-name check, take the intent from clickForResult and answer it with
 * receiveResult. Work that runs in the background is awaited with StandIn.idleUntil or
 * StandIn.settle before anything is asserted.
 */
package com.eltator.world.ui.activity.user;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.event.CommonEvent;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.address.DelverAddressActivity;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.wxapi.WXEntryActivity;
import com.melrovel.library.pickerimage.activity.PickImageActivity;
import com.melrovel.library.ui.widget.button.SwitchButton;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * Login has to come before the launch because the screen loads the signed-in user's data as it
     * starts. The tests then read and change record "1" in the store's users table.
     */
    private PersonalDataActivity open() {
        server.login();
        return StandIn.launch(PersonalDataActivity.class);
    }


    /** Clicks the row and returns what it started for a result. */
    private static Intent clickForResult(Activity activity, int id) {
        // If the click started nothing for a result, the shadow returns null and reading intent
        // throws a NullPointerException, so a wrong row id fails here rather than later. Each call
        // takes the intent off the shadow's queue.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    public static class Events {
        final List<Integer> seen = new ArrayList<>();

        @Subscribe
        public void on(CommonEvent event) {
            seen.add(event.getType());
        }
    }

    @Test
    public void changeAvatarUploadsThePickedImageAndSavesItsUrl() throws IOException {
        PersonalDataActivity activity = open();
        Events events = new Events();
        // Registration happens before the click so that an event posted when the upload finishes
        // cannot be missed.
        EventBus.getDefault().register(events);
        Intent pick = clickForResult(activity, R.id.avatar_linear);
        assertEquals(PickImageActivity.class.getName(), pick.getComponent().getClassName());

        // The picker reply must name a real, readable file. The next test shows that a path that
        // cannot be read ends in an error toast instead of an upload.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write("picked image bytes".getBytes());
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file_path", image.getAbsolutePath()));
        // The upload and the profile save finish off the main thread, so the test waits for the
        // success toast before it reads the store.
        StandIn.idleUntil(() -> "修改成功".equals(StandIn.lastToast()));

        // The saved URL is the store origin followed by "/files/" and a file name. If the origin
        // is O and the URL is O/files/abc, the substring after the prefix is abc, and the store
        // must hold the written bytes under that name.
        String headUrl = server.store().get("users", "1").getString("headUrl");
        String prefix = server.store().origin + "/files/";
        assertTrue(headUrl, headUrl.startsWith(prefix));
        assertEquals("picked image bytes", new String(server.store().file(headUrl.substring(prefix.length()))));
        assertEquals(headUrl, PrefsManager.getInstance().getUserInfo().getHeadUrl());
        // The check uses contains rather than comparing the whole list, because other CommonEvents
        // may be posted around the upload.
        assertTrue(events.seen.contains(5));
    }

    @Test
    public void avatarThatCannotBeReadToastsTheCompressError() {
        PersonalDataActivity activity = open();
        Intent pick = clickForResult(activity, R.id.avatar_linear);
        // The value before the attempt is kept so the test can show that a failed compress leaves
        // the stored avatar alone.
        String before = server.store().get("users", "1").getString("headUrl");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file_path", "/nowhere/gone.jpg"));
        // Only the file name is matched, so the test does not depend on the rest of the error text
        // around the path.
        StandIn.idleUntil(() -> StandIn.lastToast() != null && StandIn.lastToast().contains("gone.jpg"));
        assertEquals(before, server.store().get("users", "1").getString("headUrl"));
    }

    @Test
    public void showsMyDataAndTheNicknameRealNameAndAddressEntriesOpenTheirScreens() {
        PersonalDataActivity activity = open();
        // These four values come from the seeded user record: nickname, city, the unverified
        // real-name state and the unbound WeChat state.
        assertEquals("小山", Rows.arrow(activity, R.id.tta_nickName));
        assertEquals("广州市", Rows.arrow(activity, R.id.tta_city));
        assertEquals("尚未实名认证", Rows.arrow(activity, R.id.tta_real_name_info));
        assertEquals("去绑定", Rows.arrow(activity, R.id.tta_bind_wx));
        Intent edit = clickForResult(activity, R.id.tta_nickName);
        assertEquals(EditNameActivity.class.getName(), edit.getComponent().getClassName());
        // The nickname comes back under "keyName". The row is asserted straight away with no wait,
        // so it must update while the result is being handled.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("keyName", "山山"));
        assertEquals("山山", Rows.arrow(activity, R.id.tta_nickName));

        Intent real = clickForResult(activity, R.id.tta_real_name_info);
        assertEquals(RealNameActivity.class.getName(), real.getComponent().getClassName());
        // A RESULT_OK with no data is enough to switch the real-name row to the verified text.
        shadowOf(activity).receiveResult(real, Activity.RESULT_OK, null);
        assertEquals("已实名", Rows.arrow(activity, R.id.tta_real_name_info));

        // The address row uses a plain start, not a start for result, so Rows.started is used to
        // check it.
        activity.findViewById(R.id.tta_delver_address).performClick();
        Rows.started(DelverAddressActivity.class);
    }

    @Test
    public void verifiedUserOpensRealNameWithNameAndIdCard() {
        // The record is changed before open() so the screen loads a user who is already verified;
        // realCheck is stored as the string "true".
        JSONObject me = server.store().get("users", "1");
        me.put("realName", "李小山");
        me.put("idCard", "440101199001011234");
        me.put("realCheck", "true");
        PersonalDataActivity activity = open();
        assertEquals("已实名", Rows.arrow(activity, R.id.tta_real_name_info));
        // For a verified user the real-name screen opens with a plain start that carries the name
        // under keyName and the id number under keyId, not a start for result.
        activity.findViewById(R.id.tta_real_name_info).performClick();
        Intent real = Rows.started(RealNameActivity.class);
        assertEquals("李小山", real.getStringExtra("keyName"));
        assertEquals("440101199001011234", real.getStringExtra("keyId"));
    }

    @Test
    public void setCityThroughTheProvinceAndCityPicker() {
        PersonalDataActivity activity = open();
        activity.findViewById(R.id.tta_city).performClick();
        // settle lets the dialog fragment commit, so findFragmentByTag can find it.
        StandIn.settle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("picker_address_dialog");
        RecyclerView rows = picker.getDialog().findViewById(R.id.rv_address_list);
        // The expected values are the first province, whose parentId is "0", and the first city
        // under it. This holds only if the dialog lists areas in store order.
        JSONObject province = server.store().first("areas", a -> "0".equals(a.getString("parentId")));
        JSONObject city = server.store().first("areas", a -> province.getString("id").equals(a.getString("parentId")));

        // The first tap picks a province and reloads the same list with its cities. The second tap
        // at row 0 picks the city, which saves both ids and shows the success toast.
        Rows.row(rows, 0).performClick();
        StandIn.settle();
        Rows.row(rows, 0).performClick();
        StandIn.settle();
        assertEquals("修改成功", StandIn.lastToast());
        assertEquals(city.getString("name"), Rows.arrow(activity, R.id.tta_city));
        assertEquals(province.getString("id"), server.store().get("users", "1").getString("provinceId"));
        assertEquals(city.getString("id"), server.store().get("users", "1").getString("cityId"));
    }

    @Test
    public void bindWeChatAsksForTheAppThenARefusalBindsNothingAndAGrantBinds() {
        PersonalDataActivity activity = open();
        activity.findViewById(R.id.tta_bind_wx).performClick();
        // Robolectric has no WeChat installed, so the bind row stops at the install prompt. The
        // test then plays WeChat's reply directly.
        assertEquals("请先安装微信", StandIn.lastToast());

        // WeChat's answer to the SendAuth request: the user refused
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // The same resp object is reused for the grant below, so its state carries over; only
        // errCode and code change.
        resp.state = "pugua_wx_login";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, Rows.weChatReply(WXEntryActivity.class, resp)).setup().get();
        StandIn.settle();
        // The entry activity finishes itself once it has handled the reply, whether the reply is a
        // refusal or a grant.
        assertTrue(entry.isFinishing());
        assertEquals("授权失败", StandIn.lastToast());
        assertEquals("去绑定", Rows.arrow(activity, R.id.tta_bind_wx));
        assertNull(server.store().get("users", "1").getString("wxUnionId"));

        // Granted: the code is exchanged for the WeChat ids (WeChat's sign-in service, reached through
        // the server setting) and bound to the account.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-sample";
        Robolectric.buildActivity(WXEntryActivity.class, Rows.weChatReply(WXEntryActivity.class, resp)).setup();
        // Exchanging the code and binding happen in the background. The test waits for the union
        // id to appear in the store, then settles so the row can refresh.
        StandIn.idleUntil(() -> server.store().get("users", "1").getString("wxUnionId") != null);
        StandIn.settle();
        assertEquals("已绑定", Rows.arrow(activity, R.id.tta_bind_wx));
    }

    @Test
    public void cancelAccountAfterConfirmingLogsOut() {
        PersonalDataActivity activity = open();
        activity.findViewById(R.id.tta_destroy_account).performClick();
        StandIn.settle();
        // The confirmation dialog is found under the tag "exit_login", even though its message
        // asks about cancelling the account.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("exit_login");
        assertEquals("确认注销账号?", ((TextView) dialog.getDialog().findViewById(R.id.tv_md2_content)).getText().toString());
        dialog.getDialog().findViewById(R.id.btn_md2_dialog_sure).performClick();
        // Confirming clears the saved token at once, because this check runs before any settle.
        assertTrue(TextUtils.isEmpty(PrefsManager.getInstance().getUserToken()));
        List<String> started = new ArrayList<>();
        // Every started intent is drained, because only MainActivity and RegisterActivity being
        // among them is asserted, not their order. The loop ends when nextStarted returns null.
        for (Intent i = StandIn.nextStarted(); i != null; i = StandIn.nextStarted()) started.add(i.getComponent().getClassName());
        assertTrue(started.toString(), started.contains(MainActivity.class.getName()) && started.contains(RegisterActivity.class.getName()));
    }

    @Test
    public void notificationRowOpensTheSystemSettingsAndTheSwitchMirrorsThem() {
        server.login();
        // The controller is built here instead of using StandIn.launch, so the test can pause and
        // resume the same activity later.
        ActivityController<PersonalDataActivity> controller = Robolectric.buildActivity(PersonalDataActivity.class).setup();
        PersonalDataActivity activity = controller.get();
        SwitchButton toggle = activity.findViewById(R.id.switch_button);
        // The switch starts checked because the shadow NotificationManager reports notifications
        // as enabled until it is told otherwise.
        assertTrue(toggle.isChecked());
        activity.findViewById(R.id.notification_frame).performClick();
        Intent settings = StandIn.nextStarted();
        // These are the values of Settings.ACTION_APP_NOTIFICATION_SETTINGS and
        // Settings.EXTRA_APP_PACKAGE, which open this app's own notification page.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        // notifications are turned off there, and the user comes back
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // Pause and then resume stand for coming back from system settings. The switch only
        // changes if the screen reads the setting again on resume.
        controller.pause().resume();
        assertFalse(toggle.isChecked());
    }
}
