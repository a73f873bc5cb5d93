/*
 * Robolectric test for the featured-rights list, opened with keyType "2". It checks the title and
 * the three rows, then how claiming a right depends on the member level. A right above the user's
 * level gives a warning toast and no dialog, and a right with a jump page opens WebActivity. Once
 * the stored user is raised to level 2, a fresh launch lets the same right open its QR-code
 * dialog.
 */
package com.eltator.world.ui.activity.privilege;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eltator.world.R;
import com.eltator.world.ui.Rows;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.privilege.ChosenRightsJson;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.view.dialog.AddExpertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SelectedPrivilegeActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void featuredRightsAreListedAndClaimedByLevel() {
        server.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedPrivilegeActivity.class).putExtra("keyType", "2");
        SelectedPrivilegeActivity activity = StandIn.launch(SelectedPrivilegeActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.rv_selected_privilege);
        // Three featured rights are listed; index 2 is the one that needs level 2.
        StandIn.idleUntil(() -> Rows.adapter(list).getData().size() == 3);
        // The title view comes from the library module's nav bar layout, which is why that
        // module's R class is used.
        assertEquals("精选权益", ((TextView) activity.findViewById(com.melrovel.library.R.id.tv_nav_bar_title)).getText().toString());
        assertEquals("旅行保险", ((ChosenRightsJson.DataBean) Rows.adapter(list).getData().get(2)).getRightsName());

        // 旅行保险 needs V2; I am V1
        Rows.row(list, 2).findViewById(R.id.tv_claim_rights).performClick();
        assertEquals("请先升级会员等级", StandIn.lastToast());
        // No add_expert dialog may be added when the claim is refused.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("add_expert"));

        Rows.row(list, 1).findViewById(R.id.tv_claim_rights).performClick();
        Intent page = Rows.started(WebActivity.class);
        assertEquals(server.store().get("rights", "7").getString("jumpPage"), page.getStringExtra("keyUrl"));

        // at V2 the QR code opens
        server.store().get("users", "1").put("levelCode", "2");
        server.store().get("users", "1").put("growthValue", "600");
        SelectedPrivilegeActivity again = StandIn.launch(SelectedPrivilegeActivity.class, intent);
        RecyclerView list2 = again.findViewById(R.id.rv_selected_privilege);
        StandIn.idleUntil(() -> Rows.adapter(list2).getData().size() == 3);
        Rows.row(list2, 2).findViewById(R.id.tv_claim_rights).performClick();
        StandIn.settle();
        AddExpertDialog dialog = (AddExpertDialog) again.getSupportFragmentManager().findFragmentByTag("add_expert");
        // The dialog's keyImageUrl argument must be right 8's QR code.
        assertEquals(server.store().get("rights", "8").getString("qrCode"), dialog.getArguments().getString("keyImageUrl"));
    }
}
