/*
 * Robolectric tests for the screen about becoming a travel manager. It loads its terms text,
 * starts ExpertInfoActivity for registration with request code 1, and finishes with RESULT_OK when
 * that registration returns OK. A second test shows that sharing without WeChat installed only
 * shows a toast.
 */
package com.eltator.world.ui.activity.privilege;

import android.app.Activity;
import android.widget.TextView;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.activity.travel_manager.ExpertInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TravelExpertActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void showsTheTermsAndRegisteringPassesTheResultUp() {
        server.login();
        TravelExpertActivity activity = StandIn.launch(TravelExpertActivity.class);
        // The terms arrive after launch, so the test waits until the text view is non-empty before
        // reading it.
        StandIn.idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_manager_setting_1)).length() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.tv_manager_setting_1)).getText().toString()
                .startsWith("成为旅行管家，为旅友定制行程。"));

        activity.findViewById(R.id.tv_personal_info_registration).performClick();
        ShadowActivity.IntentForResult register = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExpertInfoActivity.class.getName(), register.intent.getComponent().getClassName());
        assertEquals(1, register.requestCode);

        // A cancelled registration leaves the screen open. Only RESULT_OK closes it and passes
        // RESULT_OK on to its own caller.
        shadowOf(activity).receiveResult(register.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(register.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void sharingWithoutWeChatAsksToInstallIt() {
        server.login();
        TravelExpertActivity activity = StandIn.launch(TravelExpertActivity.class);
        // No WeChat app is installed in the Robolectric environment, so the share click ends at
        // the install prompt.
        activity.findViewById(R.id.tv_expert_share).performClick();
        assertEquals("请先安装微信", StandIn.lastToast());
    }
}
