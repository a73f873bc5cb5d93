/*
 * Tests the fans and follows screen, which holds one list fragment per tab for the user id passed
 * in. Its tab labels differ between the signed-in user's own lists and another user's. Rows show a
 * follow action except on the signed-in user's own row; following acts at once, while unfollowing
 * first asks for confirmation in a dialog. Tapping a row opens a manager page or a personal page
 * according to the tapped user's type, and a missing user id closes the screen with a toast.
 */
package com.eltator.world.ui.activity.user;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.adapter.FFAdapter;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.ui.fragment.FansListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FansListActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * Builds the launch intent; a null user id leaves the extra out entirely, which the last test
     * relies on.
     */
    private static FansListActivity open(String userId, int pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansListActivity.class);
        if (userId != null) intent.putExtra("keyUserId", userId);
        intent.putExtra("keyPos", pos);
        return StandIn.launch(FansListActivity.class, intent);
    }

    /** The list of the fragment shown on page (0 fans, 1 follows). */
    private static RecyclerView list(FansListActivity activity, int page) {
        // Fragments are read by index, 0 for fans and 1 for follows; the instanceof check fails if
        // another fragment sits at that index.
        Fragment f = activity.getSupportFragmentManager().getFragments().get(page);
        assertTrue(f instanceof FansListFragment);
        return f.getView().findViewById(R.id.rv_fans_list);
    }

    @Test
    public void aUsersFansAndFollowsWithTabLabelsForAnotherUser() {
        server.login();
        FansListActivity activity = open("3", 0);
        TabLayout tabs = activity.findViewById(R.id.tab_fans_list);
        // For another user, the first tab has a different label from the one on the signed-in
        // user's own list, which the third test checks.
        assertEquals("关注TA的粉丝", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_customView)).getText().toString());
        FFAdapter fans = (FFAdapter) list(activity, 0).getAdapter();
        assertEquals(2, fans.getData().size());        // users 1 and 2 follow user 3
        // Selecting the second tab and settling lets its list load before it is read.
        tabs.getTabAt(1).select();
        StandIn.settle();
        FFAdapter follows = (FFAdapter) list(activity, 1).getAdapter();
        assertEquals(1, follows.getData().size());
        assertEquals("1", follows.getData().get(0).getFavoriteUserId());
    }

    @Test
    public void followAndUnfollowFromTheListButNotMyOwnRow() {
        server.login();
        FansListActivity activity = open("3", 0);
        RecyclerView rv = list(activity, 0);
        FFAdapter fans = (FFAdapter) rv.getAdapter();
        // The test does not fix the order of the two fans, so it finds the row of signed-in user 1
        // and takes the other one, user 2.
        int mine = "1".equals(fans.getData().get(0).getBusUserId()) ? 0 : 1;
        int other = 1 - mine;
        // No follow action is offered on one's own row.
        assertEquals(View.GONE, Rows.view(rv, mine, R.id.tv_action_fans_list).getVisibility());
        View action = Rows.view(rv, other, R.id.tv_action_fans_list);
        assertEquals(View.VISIBLE, action.getVisibility());

        // Following happens without a prompt; the store then records 1 following 2, and the row's
        // isFavorite turns "1".
        action.performClick();
        StandIn.settle();
        assertTrue(server.follows("1", "2"));
        assertEquals("1", fans.getData().get(other).getIsFavorite());

        // The same button on a followed row opens a confirmation dialog, held by the page
        // fragment's child fragment manager under the tag "exit_login"; confirming it removes the
        // follow.
        Rows.view(rv, other, R.id.tv_action_fans_list).performClick();
        StandIn.settle();
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("exit_login");
        assertEquals("确认不再关注", ((TextView) dialog.getDialog().findViewById(R.id.tv_md2_content)).getText().toString());
        dialog.getDialog().findViewById(R.id.btn_md2_dialog_sure).performClick();
        StandIn.settle();
        assertFalse(server.follows("1", "2"));
        assertEquals("0", fans.getData().get(other).getIsFavorite());
    }

    @Test
    public void tappingARowOpensThatUsersPageByUserType() {
        server.login();
        FansListActivity activity = open("1", 0);
        TabLayout tabs = activity.findViewById(R.id.tab_fans_list);
        assertEquals("关注我的粉丝", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_customView)).getText().toString());
        RecyclerView rv = list(activity, 0);
        Rows.row(rv, 0).performClick();  // user 3, a manager
        StandIn.settle();
        Intent page = Rows.started(ManagerHomePageActivity.class);
        assertEquals("3", page.getStringExtra("keyId"));

        tabs.getTabAt(1).select();                                         // follows: user 3 again
        StandIn.settle();
        // User 3's type changes to "0" just before the tap, so the same user now opens the
        // personal page; the route follows the type at tap time, not at list load.
        server.store().get("users", "3").put("userType", "0");
        Rows.row(list(activity, 1), 0).performClick();
        StandIn.settle();
        page = Rows.started(PersonalHomepageActivity.class);
        assertEquals("3", page.getStringExtra("keyId"));
    }

    @Test
    public void missingUserIdClosesTheScreen() {
        server.login();
        FansListActivity activity = open(null, 0);
        // Without keyUserId the screen toasts a data error and finishes at once.
        assertEquals("数据传递异常，请稍后再试", StandIn.lastToast());
        assertTrue(activity.isFinishing());
    }
}
