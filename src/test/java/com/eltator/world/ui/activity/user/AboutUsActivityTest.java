/*
 * Checks the About screen. The update check compares the server's version config with the app and
 * either toasts that the app is current or shows an update dialog. Each text row opens a web page
 * of its own type.
 */
package com.eltator.world.ui.activity.user;

import com.eltator.world.ui.Rows;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.activity.WebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * Clicks the update row and settles so the version reply is handled, then returns the dialog
     * fragment by its tag, or null when none was shown.
     */
    private DialogFragment checkUpdate() {
        AboutUsActivity activity = StandIn.launch(AboutUsActivity.class);
        activity.findViewById(R.id.tta_check_update).performClick();
        StandIn.settle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("version_update_dialog");
    }

    @Test
    public void sameVersionOnTheServerSaysUpToDate() {
        // The stored version matches the app's, so no dialog is added and only the toast appears.
        assertNull(checkUpdate());
        assertEquals("当前已是最新版本", StandIn.lastToast());
    }

    @Test
    public void newerVersionAsksToUpdateAndOpensTheMarket() {
        // Raising the stored Android version to "1.0.1" makes the server's version newer than the
        // app's.
        server.store().config.getJSONObject("version").put("androidVersion", "1.0.1");
        Dialog dialog = checkUpdate().getDialog();
        assertEquals("检测到新版本，是否更新?", ((TextView) dialog.findViewById(com.melrovel.library.R.id.tv_md2_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(com.melrovel.library.R.id.btn_md2_dialog_cancel).getVisibility());

        // Confirming starts a market view intent for this app's package.
        dialog.findViewById(com.melrovel.library.R.id.btn_md2_dialog_sure).performClick();
        Intent market = StandIn.nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.eltator.world", market.getDataString());
    }

    @Test
    public void forcedUpdateHasNoCancel() {
        // With forced update on, the dialog drops its cancel button.
        server.store().config.getJSONObject("version").put("androidVersion", "2.0");
        server.store().config.getJSONObject("version").put("androidForceUpdate", "true");
        Dialog dialog = checkUpdate().getDialog();
        assertEquals(View.GONE, dialog.findViewById(com.melrovel.library.R.id.btn_md2_dialog_cancel).getVisibility());
    }

    @Test
    public void eachTextRowOpensItsPage() {
        AboutUsActivity activity = StandIn.launch(AboutUsActivity.class);
        int[] rows = {R.id.tta_instruction, R.id.tta_disclaimers, R.id.tta_privacy, R.id.tta_service_clause};
        // The four rows map in order to keyType 1, 2, 3 and 4.
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent page = Rows.started(WebActivity.class);
            assertEquals(i + 1, page.getIntExtra("keyType", -1));
        }
    }
}
