/*
 * Tests the privilege tab of MainActivity for a logged-in level-1 user. open() logs in, opens tab
 * index 2, keeps PrivilegeFragment and its grid in fields, and waits until the grid holds six
 * entries and the level code is filled in. Adapter position 0 is a header with the level, growth,
 * progress and owned rights. The data entries after it are section titles, each followed by its
 * rights, so rightAt() turns an adapter position into a data index by subtracting one.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.PrivilegeCenterData;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.activity.privilege.MemberLevelActivity;
import com.eltator.world.ui.activity.privilege.SelectedPrivilegeActivity;
import com.eltator.world.ui.view.dialog.AddExpertDialog;
import com.melrovel.library.AppPaths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivilegeFragmentTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * Set by open(), which every test calls first.
     */
    private PrivilegeFragment fragment;
    private RecyclerView grid;

    /** Tab 3 of the main screen, logged in, with the owned rights and both sections loaded. */
    private void open() {
        server.login();
        fragment = Rows.find(Rows.openTab(2).getSupportFragmentManager(), PrivilegeFragment.class);
        grid = fragment.getView().findViewById(R.id.rv_privilege_center);
        // Six entries are two section titles, two featured rights and two co-branded rights. The
        // level code is looked up from the root view because it lives in the header row.
        StandIn.idleUntil(() -> Rows.adapter(grid).getData().size() == 6
                && ((TextView) fragment.getView().getRootView().findViewById(R.id.level_code_privilege_page)).length() > 0);
    }

    private String rightAt(int position) {
        // For example, rightAt(2) reads data index 1, the first featured right.
        return ((PrivilegeCenterData) Rows.adapter(grid).getData().get(position - 1)).getDataBean().getRightsName();
    }

    @Test
    public void showsMyLevelGrowthOwnedRightsAndBothSections() {
        open();
        View header = Rows.row(grid, 0);
        assertEquals("V1", ((TextView) header.findViewById(R.id.level_code_privilege_page)).getText().toString());
        assertEquals("小山", ((TextView) header.findViewById(R.id.nickname_privilege_center)).getText().toString());
        assertTrue(((TextView) header.findViewById(R.id.tv_growth_hint_privilege_page)).getText().toString()
                .startsWith("成长值150 距离下一级还需350"));
        // A progress of 30 agrees with growth 150 out of 150 + 350 = 500.
        assertEquals(30, ((ProgressBar) header.findViewById(R.id.progress_privilege_page)).getProgress());
        RecyclerView owned = header.findViewById(R.id.rv_my_privilege);
        assertEquals(2, Rows.adapter(owned).getData().size());

        // featured capped at two, then all co-branded
        assertEquals("精选权益", ((PrivilegeCenterData) Rows.adapter(grid).getData().get(0)).getContent());
        assertEquals("景区门票优惠", rightAt(2));
        assertEquals("租车立减", rightAt(3));
        // The second title sits at data index 3, adapter position 4, so rightAt(6) is the last
        // co-branded right.
        assertEquals("联名权益", ((PrivilegeCenterData) Rows.adapter(grid).getData().get(3)).getContent());
        assertEquals("联名健身月卡", rightAt(6));

        // The more link of the first section title opens the selected-privilege list with keyType
        // "2".
        Rows.row(grid, 1).findViewById(R.id.tv_more_privilege).performClick();
        Intent more = Rows.started(SelectedPrivilegeActivity.class);
        assertEquals("2", more.getStringExtra("keyType"));

        Rows.row(grid, 0).findViewById(R.id.tv_2_upgrade).performClick();
        Rows.started(MemberLevelActivity.class);
    }

    @Test
    public void usingARightChecksMyLevelThenOpensItsPageOrItsQrCode() {
        open();
        // Position 6 is the last co-branded right. It needs a higher level, so it is refused with
        // the member-level toast and nothing starts.
        Rows.row(grid, 6).performClick();
        assertEquals("请先升级会员等级", StandIn.lastToast());
        assertEquals(null, StandIn.nextStarted());

        // Position 2 opens the jumpPage of rights row 6 in a web screen. Position 5 below instead
        // shows the qrCode of rights row 9 in AddExpertDialog.
        Rows.row(grid, 2).performClick();
        Intent page = Rows.started(WebActivity.class);
        assertEquals(server.store().get("rights", "6").getString("jumpPage"), page.getStringExtra("keyUrl"));

        Rows.row(grid, 5).performClick();
        StandIn.settle();
        AddExpertDialog dialog = (AddExpertDialog) fragment.getChildFragmentManager().findFragmentByTag("add_expert");
        assertEquals(server.store().get("rights", "9").getString("qrCode"), dialog.getArguments().getString("keyImageUrl"));
        // The dialog is dismissed and settled first, so the lookup below finds the one the header
        // right opens under the same tag.
        dialog.dismiss();
        StandIn.settle();

        // an owned right in the header list: 专属客服 (V1, QR code)
        RecyclerView owned = Rows.row(grid, 0).findViewById(R.id.rv_my_privilege);
        Rows.row(owned, 1).performClick();
        StandIn.settle();
        dialog = (AddExpertDialog) fragment.getChildFragmentManager().findFragmentByTag("add_expert");
        assertEquals(server.store().get("rights", "2").getString("qrCode"), dialog.getArguments().getString("keyImageUrl"));
    }

    @Test
    public void theQrCodeSavesToTheGallery() {
        open();
        Rows.row(grid, 5).performClick();
        StandIn.settle();
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("add_expert");
        dialog.getDialog().findViewById(R.id.save_2_local).performClick();
        String saved = RuntimeEnvironment.getApplication().getString(R.string.poster_save_successfully_2_local);
        // Saving is asynchronous, so the test waits for the success toast before reading
        // broadcasts.
        StandIn.idleUntil(() -> saved.equals(StandIn.lastToast()));

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must be a media scan whose file is non-empty and sits directly in
        // AppPaths.dcimDir.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File file = new File(scan.getData().getPath());
        assertTrue(file.isFile() && file.length() > 0);
        assertEquals(new File(AppPaths.dcimDir).getAbsolutePath(), file.getParentFile().getAbsolutePath());
        // After saving, the dialog has closed or no longer holds a Dialog.
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }
}
