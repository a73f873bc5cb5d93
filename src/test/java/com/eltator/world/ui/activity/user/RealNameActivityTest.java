/*
 * Checks the real-name screen. submit() fills both fields, taps submit and settles. The tests then
 * check the toast, the user record in the store, and whether the activity has set a result and
 * finished. They cover a successful check, the three rejected inputs, the read-only view for a
 * user who is already verified, and picking a photo for each side of the ID card.
 */
package com.eltator.world.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.melrovel.library.pickerimage.activity.PickImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealNameActivityTest {

    @Rule
    public StandIn server = new StandIn();

    private static void submit(RealNameActivity activity, String name, String idCard) {
        ((EditText) activity.findViewById(R.id.et_real_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_idCard)).setText(idCard);
        activity.findViewById(R.id.tv_submit_real_name).performClick();
        StandIn.settle();
    }

    @Test
    public void verifiesNameAndIdNumber() {
        server.login();
        RealNameActivity activity = StandIn.launch(RealNameActivity.class);
        // The name is padded with spaces and stored without them, so input is trimmed. An ID
        // number ending in X is accepted.
        submit(activity, " 李小山 ", "44010119900101123X");
        assertEquals("认证成功", StandIn.lastToast());
        JSONObject me = server.store().get("users", "1");
        assertEquals("李小山", me.getString("realName"));
        assertEquals("44010119900101123X", me.getString("idCard"));
        assertEquals("true", me.getString("realCheck"));
        // RESULT_OK is what PersonalDataActivity reacts to by switching its row to the verified
        // text.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldsAndARefusedNumberToastAndStay() {
        server.login();
        RealNameActivity activity = StandIn.launch(RealNameActivity.class);
        // A name of only a space counts as empty. The checks run name first, then the ID number,
        // then the number's format, so each submit shows only the first problem it finds.
        submit(activity, " ", "");
        assertEquals("请输入真实姓名", StandIn.lastToast());
        submit(activity, "李小山", " ");
        assertEquals("请输入身份证号码", StandIn.lastToast());
        submit(activity, "李小山", "12345");
        assertEquals("身份证号码有误", StandIn.lastToast());
        // None of the rejected submits wrote realCheck, and the screen stays open after each one.
        assertNull(server.store().get("users", "1").getString("realCheck"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void alreadyVerifiedShowsTheLockedDataWithoutSubmit() {
        // Logs in as the seeded account whose record is already verified, rather than the default
        // user.
        server.login("13800000003");
        RealNameActivity activity = StandIn.launch(RealNameActivity.class);
        EditText name = activity.findViewById(R.id.et_real_name);
        EditText idCard = activity.findViewById(R.id.et_idCard);
        assertEquals("周明", name.getText().toString());
        assertEquals("110101199001011237", idCard.getText().toString());
        assertFalse(name.isEnabled());
        assertFalse(idCard.isEnabled());
        // For that user the fields are shown read-only and the submit button is removed.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_submit_real_name).getVisibility());
    }

    @Test
    public void idCardPhotosArePickedForEachSideAndStayLocal() {
        server.login();
        RealNameActivity activity = StandIn.launch(RealNameActivity.class);
        activity.findViewById(R.id.img_idCard_1).performClick();
        ShadowActivity.IntentForResult front = shadowOf(activity).getNextStartedActivityForResult();
        activity.findViewById(R.id.img_idCard_2).performClick();
        ShadowActivity.IntentForResult back = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PickImageActivity.class.getName(), front.intent.getComponent().getClassName());
        // The request codes tell the two sides apart: 1 is the front and 2 is the back. Each pick
        // is limited to a single image.
        assertEquals(1, front.requestCode);
        assertEquals(2, back.requestCode);
        assertEquals(1, front.intent.getIntExtra("muti_select_size_limit", 0));

        shadowOf(activity).receiveResult(front.intent, Activity.RESULT_OK, new Intent().putExtra("file_path", "/sdcard/front.jpg"));
        StandIn.settle();
        // The test only checks that a picked photo does not close the screen.
        assertFalse(activity.isFinishing());
    }
}
