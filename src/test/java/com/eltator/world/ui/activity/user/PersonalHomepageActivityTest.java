/*
 * Covers the user homepage screen: the profile text, following and unfollowing, the two count rows
 * that open lists, the own-page layout, and the two ways an id can fail. open() puts the user id
 * in the launch intent under "keyId". Events listens on the default EventBus and records each
 * follow toggle as "userId:status", so the test can check what other screens are told after each
 * follow change.
 */
package com.eltator.world.ui.activity.user;

import com.eltator.world.ui.Rows;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.event.ToggleFollowUserEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PersonalHomepageActivityTest {

    @Rule
    public StandIn server = new StandIn();

    public static class Events {
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void on(ToggleFollowUserEvent event) {
            // Example: following user 2 is recorded as "2:1" and unfollowing as "2:0".
            seen.add(event.getUserId() + ":" + event.getFollowStatus());
        }
    }

    private static PersonalHomepageActivity open(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomepageActivity.class);
        // Passing null leaves the extra out entirely, which is the case
        // missingUserIdClosesTheScreen needs.
        if (userId != null) intent.putExtra("keyId", userId);
        return StandIn.launch(PersonalHomepageActivity.class, intent);
    }

    @Test
    public void showsAnotherUsersProfileAndFollowsThenUnfollowsThem() {
        server.login();
        Events events = new Events();
        EventBus.getDefault().register(events);
        PersonalHomepageActivity activity = open("2");
        assertEquals("TA的主页", Rows.text(activity, R.id.tv_title_personal_page));
        assertEquals("青禾", Rows.text(activity, R.id.tv_nickName_personal_homepage));
        assertEquals("杭州市", Rows.text(activity, R.id.location_personal_homepage));
        // Each count row shows the number, a newline, then its label.
        assertEquals("1\n关注", Rows.text(activity, R.id.tv_follow_personal_homepage));
        assertEquals("0\n粉丝", Rows.text(activity, R.id.tv_fans_personal_homepage));
        View follow = activity.findViewById(R.id.tv_follow_personal_page);
        assertEquals(View.VISIBLE, follow.getVisibility());

        // Following takes effect on the first click with no confirmation, and it posts the first
        // event.
        follow.performClick();
        StandIn.settle();
        assertTrue(server.follows("1", "2"));
        assertEquals("2:1", events.seen.get(0));

        // A second click on the same view does not unfollow at once; it opens a confirmation
        // dialog, and the unfollow only happens on its sure button.
        follow.performClick();
        StandIn.settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("exit_login");
        assertEquals("确认不再关注", ((TextView) dialog.getDialog().findViewById(R.id.tv_md2_content)).getText().toString());
        dialog.getDialog().findViewById(R.id.btn_md2_dialog_sure).performClick();
        StandIn.settle();
        assertTrue(!server.follows("1", "2"));
        // The unfollow is the second recorded event, after the follow at index 0.
        assertEquals("2:0", events.seen.get(1));
    }

    @Test
    public void followsAndFansCountsOpenTheirLists() {
        server.login();
        PersonalHomepageActivity activity = open("3");
        activity.findViewById(R.id.tv_follow_personal_homepage).performClick();
        Intent list = Rows.started(FansListActivity.class);
        assertEquals("3", list.getStringExtra("keyUserId"));
        // -1 is the default, so a missing keyPos fails the test. The follow count opens the list
        // at position 1 and the fans count at position 0.
        assertEquals(1, list.getIntExtra("keyPos", -1));
        activity.findViewById(R.id.tv_fans_personal_homepage).performClick();
        assertEquals(0, StandIn.nextStarted().getIntExtra("keyPos", -1));
    }

    @Test
    public void myOwnPageHasNoFollowButton() {
        server.login();
        // When the id is the logged-in user's own, the title changes and the follow view is
        // hidden.
        PersonalHomepageActivity activity = open("1");
        assertEquals("个人主页", Rows.text(activity, R.id.tv_title_personal_page));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_follow_personal_page).getVisibility());
    }

    @Test
    public void missingUserIdClosesTheScreen() {
        server.login();
        PersonalHomepageActivity activity = open(null);
        assertEquals("数据传递异常", StandIn.lastToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownUserToastsTheServerRemark() {
        server.login();
        open("999");
        // When the user is not found, the toast shows the remark the server sends back.
        assertEquals("用户不存在", StandIn.lastToast());
    }
}
