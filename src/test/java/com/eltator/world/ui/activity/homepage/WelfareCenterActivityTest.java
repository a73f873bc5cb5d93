/*
 * Checks that the welfare center lists exactly the server's rights with rightsType "3", and that
 * claiming depends on the user's level. For a level-1 user, the row whose chosen right needs level
 * "2" only toasts and opens no dialog. The other row opens the "add_expert" dialog, which carries
 * that right's QR code.
 */
package com.eltator.world.ui.activity.homepage;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.eltator.world.R;
import com.eltator.world.ui.Rows;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.privilege.WelfareCenterData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WelfareCenterActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void listsTheRightsAndClaimsOnlyThoseOfTheUsersLevel() {
        server.login(); // level 1
        WelfareCenterActivity activity = StandIn.launch(WelfareCenterActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_welfare_center);
        @SuppressWarnings("unchecked")
        List<WelfareCenterData> rows = (List<WelfareCenterData>) Rows.adapter(list).getData();
        // The expected size is counted from the store, so adding rights of type "3" to the data
        // does not break the test.
        assertEquals(server.store().count("rights", r -> "3".equals(r.getString("rightsType"))), rows.size());

        // The test does not fix the row order, so high picks the index whose chosen right has
        // levelCode "2". If row 0 has "2", high is 0 and 1 - high is 1; otherwise the indexes
        // swap.
        int high = rows.get(0).getChosenRight().getLevelCode().equals("2") ? 0 : 1;
        Rows.item(list, high, R.id.tv_claim_rights).performClick();
        assertEquals("请先升级会员等级", StandIn.lastToast());
        // A refused claim must leave no dialog behind under the tag that the successful claim
        // uses.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("add_expert"));

        Rows.item(list, 1 - high, R.id.tv_claim_rights).performClick();
        // settle lets the fragment transaction commit; without it findFragmentByTag could still
        // return null.
        StandIn.settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("add_expert");
        assertEquals(rows.get(1 - high).getChosenRight().getQrCode(), dialog.getArguments().getString("keyImageUrl"));
    }
}
