/*
 * Robolectric tests for ExpertInfoActivity, the form for applying as a travel manager or editing
 * that record. The apply test walks the validation in order, one missing field per confirm, then
 * checks the saved "managers" row and the uploaded files. The edit tests start from a rejected
 * record passed as "data" with "keyEditable". After a save the form shows a QR dialog tagged
 * "add_custom_Service", and it finishes with RESULT_OK only once that QR has been saved. The
 * failure tests check that the loading and waiting dialogs close after a write or compress error.
 * The helpers drive the area screen and reuse the image-picker driver from
 * PublishProductActivityTest.
 */
package com.eltator.world.ui.activity.travel_manager;

import com.eltator.world.ui.Rows;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.travel_manager.ManagerInfoJson;
import com.melrovel.library.AppPaths;
import com.melrovel.library.pickerimage.MediaImages;
import com.melrovel.library.ui.widget.layout.TextEditLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpertInfoActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * Text goes in through TextEditLayout.setEditText, the wrapper these form fields are built on.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextEditLayout) activity.findViewById(id)).setEditText(text);
    }

    /**
     * Each confirm runs the form's checks from the top and stops at the first failing one with a
     * toast.
     */
    private static void confirm(Activity activity) {
        activity.findViewById(R.id.confirm_expert_info).performClick();
    }

    /** Picks areas on the area screen the form opened (parent row, child) and hands them back. */
    private static void pickAreas(ExpertInfoActivity form, int[]... picks) {
        form.findViewById(R.id.tta_good_area).performClick();
        // Robolectric only records a start for a result, so the area screen is launched here by
        // hand with the captured intent.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        AreaSelectedActivity areas = StandIn.launch(AreaSelectedActivity.class, started.intent);
        RecyclerView list = areas.findViewById(R.id.rv_select_area);
        for (int[] pick : picks) {
            // pick[0] indexes a parent row of the outer list, and pick[1] indexes a child in that
            // row's nested list.
            RecyclerView children = Rows.row(list, pick[0]).findViewById(R.id.rv_child_target);
            Rows.row(children, pick[1]).performClick();
        }
        areas.findViewById(R.id.tv_sure_area_select).performClick();
        // Hands the area screen's result code and intent back to the form as the result for the
        // request it started.
        shadowOf(form).receiveResult(started.intent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
    }

    @Test
    public void applyChecksEachFieldThenUploadsSavesAndWaitsForTheQrSave() {
        server.login();
        MediaImages.install();
        // The images are placed in this order and the picker lists the newest first, so wx.png is
        // index 0 and avatar.png is index 1.
        MediaImages.place("Camera", "avatar.png");
        MediaImages.place("Camera", "wx.png");
        ExpertInfoActivity form = StandIn.launch(ExpertInfoActivity.class);

        // The checks run in this order: document type, real name, id card, location, areas,
        // introduction, avatar, WeChat image; each step below fills just the field the last toast
        // named.
        confirm(form);
        assertEquals("请选择证件类型", StandIn.lastToast());
        form.findViewById(R.id.tta_document_type).performClick();
        Rows.sheet("身份证");
        confirm(form);
        assertEquals("请输入真实姓名", StandIn.lastToast());
        type(form, R.id.tta_expert_real_name, "李雷");
        // Only the last character differs from the number accepted below, so the form checks the
        // id card's check digit and not just its shape.
        type(form, R.id.tta_expert_id_card, "110101199001011235");
        confirm(form);
        assertEquals("身份证号码校验位错误", StandIn.lastToast());
        type(form, R.id.tta_expert_id_card, "110101199001011237");
        confirm(form);
        assertEquals("请选择当前位置", StandIn.lastToast());
        type(form, R.id.tta_current_location, "成都");
        confirm(form);
        assertEquals("请选择擅长地区", StandIn.lastToast());
        // Both picks come back from the area screen through onActivityResult.
        pickAreas(form, new int[]{0, 0}, new int[]{1, 1});                 // 成都, 丽江
        confirm(form);
        assertEquals("请输入个人介绍", StandIn.lastToast());
        ((TextView) form.findViewById(R.id.et_expert_personal_instruction)).setText("熟悉川滇");
        confirm(form);
        assertEquals("请上传个人头像", StandIn.lastToast());
        form.findViewById(R.id.add_personal_avatar).performClick();
        PublishProductActivityTest.pick(form, 1);                          // avatar.png
        confirm(form);
        assertEquals("请上传微信截图", StandIn.lastToast());
        form.findViewById(R.id.add_enterprise_wx_image).performClick();
        PublishProductActivityTest.pick(form, 0);                          // wx.png
        // Two taps on add give the experience of 2 that the saved row asserts.
        form.findViewById(R.id.add).performClick();
        form.findViewById(R.id.add).performClick();
        form.findViewById(R.id.tta_cooperation_type).performClick();
        Rows.sheet("签约");
        form.findViewById(R.id.tta_manager_title).performClick();
        StandIn.settle();
        Rows.sheet("资深向导");
        assertEquals("资深向导", ((com.melrovel.library.ui.widget.layout.TextTextArrowLayout)
                form.findViewById(R.id.tta_manager_title)).getArrowText());

        confirm(form);
        // The upload and the save run in the background; the QR dialog appearing marks that both
        // are done.
        Rows.runUntil(() -> form.getSupportFragmentManager().findFragmentByTag("add_custom_Service") != null);
        assertEquals("申请成功,请耐心等待审核结果", StandIn.lastToast());
        // Rows are found by busUserId "1", the account that login() signs in as in these tests.
        JSONObject saved = server.store().first("managers", m -> "1".equals(m.getString("busUserId")));
        assertEquals("1", saved.getString("stewardshipStatus"));
        assertEquals("李雷", saved.getString("realName"));
        assertEquals("110101199001011237", saved.getString("idCard"));
        // The two picked areas are saved as their names joined with a comma, in pick order.
        assertEquals("成都,丽江", saved.getString("goodatDestinationName"));
        assertEquals("2", saved.getString("experience"));
        for (String field : new String[]{"stewardshipHeadUrl", "stewardshipQrCode"}) {
            String url = saved.getString(field);
            // The stored file name is each URL's last path segment, so a hit proves that the
            // avatar and the QR image were both uploaded.
            assertNotNull(field, server.store().file(url.substring(url.lastIndexOf('/') + 1)));
        }

        // the screen closes with RESULT_OK only once the service QR has been saved
        DialogFragment qr = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("add_custom_Service");
        // Lets the dialog fragment create its Dialog before getDialog() is used.
        StandIn.settle();
        qr.getDialog().findViewById(R.id.save_2_local).performClick();
        // Saving to the gallery happens in the background, so the test idles until the form
        // finishes.
        StandIn.idleUntil(form::isFinishing);
        assertEquals("已保存到相册", StandIn.lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    /** The user's rejected manager record (nickname path, saved avatar and QR URLs), opened for editing. */
    private ExpertInfoActivity openEdit() {
        // The record has a nickname and status "3", which makes the form open on the nickname path
        // and show the rejected-review toast.
        server.login();
        server.store().insert("managers", JSONObject.parseObject("{\"busUserId\":\"1\",\"stewardshipNickName\":\"山行者\","
                + "\"stewardshipStatus\":\"3\",\"basicInfo\":\"旧介绍\",\"experience\":\"1\",\"currentDestinationName\":\"杭州\","
                + "\"goodatDestinationId\":\"[{\\\"id\\\":\\\"8\\\",\\\"destinationName\\\":\\\"杭州\\\"}]\","
                + "\"goodatDestinationName\":\"杭州\",\"stewardshipHeadUrl\":\"http://h/a.png\",\"stewardshipQrCode\":\"http://h/q.png\","
                + "\"startTime\":\"2020-01-01 00:00:00\"}"));
        // Converting the stored row with JSON.toJavaObject gives the same DataBean type that the
        // form reads from "data".
        ManagerInfoJson.DataBean info = JSON.toJavaObject(server.store().first("managers",
                m -> "1".equals(m.getString("busUserId"))), ManagerInfoJson.DataBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertInfoActivity.class)
                .putExtra("keyEditable", true).putExtra("data", info);
        return StandIn.launch(ExpertInfoActivity.class, intent);
    }

    /** The edit form with avatar.png picked as the new avatar. */
    private ExpertInfoActivity openEditWithANewAvatar() {
        MediaImages.install();
        MediaImages.place("Camera", "avatar.png");
        ExpertInfoActivity form = openEdit();
        form.findViewById(R.id.add_personal_avatar).performClick();
        PublishProductActivityTest.pick(form, 0);                          // avatar.png
        return form;
    }

    @Test
    public void nicknamePathAndRejectedEditSavesChanges() {
        ExpertInfoActivity form = openEdit();
        assertEquals("审核被拒，请重新修改", StandIn.lastToast());
        assertEquals(View.VISIBLE, form.findViewById(R.id.nick_name_linear).getVisibility());

        // Clearing the nickname trips its required check before anything is sent.
        type(form, R.id.expert_nick_name, "");
        confirm(form);
        assertEquals("请输入昵称", StandIn.lastToast());
        type(form, R.id.expert_nick_name, "山行客");
        ((TextView) form.findViewById(R.id.et_expert_personal_instruction)).setText("新介绍");
        // With no new pictures picked, the edit saves without uploading and keeps the stored image
        // URLs.
        confirm(form);
        StandIn.idleUntil(() -> "修改成功!".equals(StandIn.lastToast()));
        JSONObject saved = server.store().first("managers", m -> "1".equals(m.getString("busUserId")));
        assertEquals("1", saved.getString("stewardshipStatus"));           // back under review
        assertEquals("山行客", saved.getString("stewardshipNickName"));
        assertEquals("新介绍", saved.getString("basicInfo"));
        // The avatar URL is unchanged because no new avatar was picked.
        assertEquals("http://h/a.png", saved.getString("stewardshipHeadUrl"));
    }

    @Test
    public void aQrCodeThatCannotBeSavedClosesTheWaitingDialog() throws Exception {
        ExpertInfoActivity form = openEdit();
        confirm(form);
        Rows.runUntil(() -> form.getSupportFragmentManager().findFragmentByTag("add_custom_Service") != null);
        DialogFragment qr = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("add_custom_Service");
        StandIn.settle();
        // a plain file where the DCIM folder should be: the picture cannot be written
        java.io.File dcim = new java.io.File(AppPaths.dcimDir);
        // Empties and deletes the DCIM folder, then creates a plain file at that path, so saving
        // the picture into it fails.
        java.io.File[] saved = dcim.listFiles();
        for (java.io.File file : saved == null ? new java.io.File[0] : saved) {
            file.delete();
        }
        dcim.delete();
        assertTrue(dcim.createNewFile());
        try {
            qr.getDialog().findViewById(R.id.save_2_local).performClick();
            Rows.runUntil(() -> "保存失败".equals(StandIn.lastToast()));
            // The waiting dialog is dismissed after the failure, and the form stays open because
            // the QR was never saved.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(form.isFinishing());
        } finally {
            // Removes the plain file so later tests can create the DCIM folder again.
            dcim.delete();
        }
    }

    @Test
    public void aPictureThatCannotBeCompressedClosesTheLoadingDialog() {
        ExpertInfoActivity form = openEditWithANewAvatar();
        // Reads the private field personalAvatarUrl and deletes the picked file, so compressing it
        // fails with a "file not found" toast.
        assertTrue(new java.io.File(Rows.<String>field(form, "personalAvatarUrl")).delete());
        confirm(form);
        Rows.runUntil(() -> StandIn.lastToast().startsWith("file not found"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editingUploadsANewAvatarAndKeepsTheSavedQr() {
        ExpertInfoActivity form = openEditWithANewAvatar();
        confirm(form);
        Rows.runUntil(() -> "修改成功!".equals(StandIn.lastToast()));
        JSONObject saved = server.store().first("managers", m -> "1".equals(m.getString("busUserId")));
        String head = saved.getString("stewardshipHeadUrl");
        // The new avatar's URL points at a file that was uploaded during this edit.
        assertNotNull(head, server.store().file(head.substring(head.lastIndexOf('/') + 1)));
        // The QR code was not re-picked, so its stored URL is kept as it was.
        assertEquals("http://h/q.png", saved.getString("stewardshipQrCode"));
    }

    @Test
    public void readOnlyIgnoresClicksAndAreasStopAtTen() {
        server.login();
        // Adds six destinations under parentId "7" so the picker offers more areas than the limit
        // allows.
        for (int i = 0; i < 6; i++) {
            server.store().insert("destinations", JSONObject.parseObject("{\"parentId\":\"7\",\"destinationName\":\"海岛" + i + "\",\"hot\":\"0\"}"));
        }
        Intent areasIntent = new Intent(RuntimeEnvironment.getApplication(), AreaSelectedActivity.class);
        AreaSelectedActivity areas = StandIn.launch(AreaSelectedActivity.class, areasIntent);
        RecyclerView list = areas.findViewById(R.id.rv_select_area);
        // The taps add up to 2 + 2 + 8 = 12 children; the screen refuses any past the tenth with a
        // toast and returns only ten.
        int[] sizes = {2, 2, 8};
        for (int row = 0; row < 3; row++) {
            for (int child = 0; child < sizes[row]; child++) {
                Rows.row((RecyclerView) Rows.row(list, row).findViewById(R.id.rv_child_target), child).performClick();
            }
        }
        assertEquals("最多选择十个地区", StandIn.lastToast());
        areas.findViewById(R.id.tv_sure_area_select).performClick();
        assertEquals(10, ((java.util.List<?>) shadowOf(areas).getResultIntent().getSerializableExtra("data")).size());

        // With keyEditable false, taps on the area row and on confirm do nothing: no screen is
        // started and the first validation toast never shows.
        ExpertInfoActivity readOnly = StandIn.launch(ExpertInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ExpertInfoActivity.class).putExtra("keyEditable", false));
        readOnly.findViewById(R.id.tta_good_area).performClick();
        confirm(readOnly);
        assertEquals(null, StandIn.nextStarted());
        assertTrue(!"请选择证件类型".equals(StandIn.lastToast()));
    }
}
