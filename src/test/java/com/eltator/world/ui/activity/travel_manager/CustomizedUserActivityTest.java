/*
 * Robolectric tests for CustomizedUserActivity, which lists the customers of the manager named by
 * "keyUserId". The follow button on a row acts on its current state: following takes effect at
 * once, and unfollowing first asks through a dialog tagged "exit_login". Results are read back
 * through the rule's follows check and the adapter's data. A row for the logged-in user hides the
 * button, and a missing id closes the screen.
 */
package com.eltator.world.ui.activity.travel_manager;

import com.eltator.world.ui.Rows;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.adapter.CustomizedUserAdapter;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomizedUserActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * A null userId leaves "keyUserId" out so the missing-id path can be reached.
     */
    private static CustomizedUserActivity open(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizedUserActivity.class);
        if (userId != null) intent.putExtra("keyUserId", userId);
        return StandIn.launch(CustomizedUserActivity.class, intent);
    }

    @Test
    public void customersListFollowUnfollowAndOpenHome() {
        server.login("13800000003");
        CustomizedUserActivity activity = open("3");
        RecyclerView list = activity.findViewById(R.id.rv_customized_user);
        CustomizedUserAdapter adapter = (CustomizedUserAdapter) list.getAdapter();
        // The list for manager 3 holds exactly two customers, users 1 and 2, in an order the test
        // does not rely on.
        assertEquals(2, adapter.getData().size());
        // Finds the row of user 2 from the first row's id; because there are exactly two rows, the
        // other row is always 1 - user2.
        int user2 = "2".equals(adapter.getData().get(0).getId()) ? 0 : 1;

        // manager 3 does not follow user 2: one tap follows
        Rows.row(list, user2).findViewById(R.id.tv_action_customized_user_list).performClick();
        StandIn.settle();
        assertTrue(server.follows("3", "2"));
        // manager 3 follows user 1: unfollow asks first
        Rows.row(list, 1 - user2).findViewById(R.id.tv_action_customized_user_list).performClick();
        StandIn.settle();
        // The unfollow confirmation is found by its tag, and only its sure button performs the
        // unfollow.
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("exit_login");
        ask.getDialog().findViewById(R.id.btn_md2_dialog_sure).performClick();
        StandIn.settle();
        assertFalse(server.follows("3", "1"));
        // The adapter's own bean for the unfollowed row also records the change as "0".
        assertEquals("0", adapter.getData().get(1 - user2).getIsFavorite());

        // Tapping the avatar opens that user's homepage, with their id passed as "keyId".
        Rows.row(list, user2).findViewById(R.id.customized_user_avatar).performClick();
        StandIn.settle();
        Intent next = Rows.started(PersonalHomepageActivity.class);
        assertEquals("2", next.getStringExtra("keyId"));
    }

    @Test
    public void ownRowHidesFollowAndMissingIdCloses() {
        server.login("13800000001");
        CustomizedUserActivity activity = open("3");
        RecyclerView list = activity.findViewById(R.id.rv_customized_user);
        CustomizedUserAdapter adapter = (CustomizedUserAdapter) list.getAdapter();
        // Uses the same index trick for the logged-in user 1, whose row must not offer follow.
        int me = "1".equals(adapter.getData().get(0).getId()) ? 0 : 1;
        assertEquals(View.GONE, Rows.row(list, me).findViewById(R.id.tv_action_customized_user_list).getVisibility());

        // The second launch has no id, so it toasts and finishes during launch.
        activity = open(null);
        assertEquals("数据传递异常", StandIn.lastToast());
        assertTrue(activity.isFinishing());
    }
}
