/*
 * Robolectric tests of SocialCircleFragment, the host of tab 1. They cover the profile refresh
 * into PrefsManager, switching between the recommended and joined feeds, and the avatar, publish
 * and search buttons. Each test logs in before `open`, which finds the fragment in MainActivity.
 * `click` taps a view of the fragment and settles, so the work a tap starts has finished before
 * the assertions run.
 */
package com.eltator.world.ui.fragment;

import com.eltator.world.ui.Rows;
import android.util.TypedValue;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.event.CommonEvent;
import com.eltator.world.entity.tab.user.UserLoginInfoJson;
import com.eltator.world.ui.activity.HomepageSearchActivity;
import com.eltator.world.ui.activity.post.PublishPostActivity;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;
import com.eltator.world.utils.PrefsManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.eltator.world.ui.Rows.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SocialCircleFragmentTest {

    @Rule
    public StandIn server = new StandIn();

    private MainActivity activity;
    private SocialCircleFragment social;

    private void open() {
        activity = Rows.openTab(1);
        social = Rows.find(activity.getSupportFragmentManager(), SocialCircleFragment.class);
    }

    private void click(int id) {
        social.getView().findViewById(id).performClick();
        StandIn.settle();
    }

    @Test
    public void myProfileIsFetchedIntoTheStoredUserAndAgainOnProfileChange() {
        // The score is changed in the store before the tab opens. The stored user can therefore
        // show "321" only if opening the tab fetched the profile again rather than keeping the
        // login data.
        String me = server.login();
        JSONObject user = server.store().get("users", me);
        user.put("userScore", "321");
        open();
        UserLoginInfoJson.DataBean.UserInfoBean stored = PrefsManager.getInstance().getUserInfo();
        assertEquals("321", stored.getUserScore());
        assertEquals("0", stored.getUserType());
        assertEquals(user.getString("headUrl"), stored.getHeadUrl());
        assertEquals("小山", stored.getNickName());

        // a profile edit posts CommonEvent 5
        user.put("headUrl", server.store().origin + "/files/avatar-new.png");
        // CommonEvent 5 triggers a second fetch, so the new avatar URL in the store reaches
        // PrefsManager.
        EventBus.getDefault().post(new CommonEvent(5));
        StandIn.settle();
        assertEquals(server.store().origin + "/files/avatar-new.png", PrefsManager.getInstance().getUserInfo().getHeadUrl());
    }

    @Test
    public void tabsSwitchBetweenRecommendedAndJoinedPosts() {
        server.login();
        open();
        TextView recommend = social.getView().findViewById(R.id.tv_recommend_social_circle);
        TextView joined = social.getView().findViewById(R.id.tv_join_social_circle);
        // The feed is captured before the switch so its hidden state can be checked on each tab.
        RecommendCircleFragment feed = Rows.find(social.getChildFragmentManager(), RecommendCircleFragment.class);
        assertTrue(recommend.isSelected());

        click(R.id.tv_join_social_circle);
        MyJoinedCirclePostFragment mine = Rows.find(social.getChildFragmentManager(), MyJoinedCirclePostFragment.class);
        assertFalse(mine.isHidden());
        assertTrue(feed.isHidden());
        assertTrue(joined.isSelected());
        assertFalse(recommend.isSelected());
        // The selected tab's text is 16sp and the other's 14sp. Both are converted with the
        // display metrics, so the comparison holds on any density.
        assertEquals(sp(16), joined.getTextSize(), 0.01);
        assertEquals(sp(14), recommend.getTextSize(), 0.01);

        click(R.id.tv_recommend_social_circle);
        assertFalse(feed.isHidden());
        assertTrue(mine.isHidden());
        assertTrue(recommend.isSelected());
        assertEquals(sp(16), recommend.getTextSize(), 0.01);
    }

    /**
     * Converts sp to pixels with the same metrics the TextViews use.
     */
    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, activity.getResources().getDisplayMetrics());
    }

    @Test
    public void myAvatarOpensMyHomepageByUserType() {
        server.login();
        open();
        click(R.id.avatar_social_circle);
        assertEquals("1", started(PersonalHomepageActivity.class).getStringExtra("keyId"));

        // a travel manager (userType 1) gets the manager homepage
        server.login("13800000003");
        // The tab is not reopened. The avatar tap reads whichever user is logged in at tap time,
        // so user 3, a manager, gets the manager homepage.
        click(R.id.avatar_social_circle);
        assertEquals("3", started(ManagerHomePageActivity.class).getStringExtra("keyId"));
    }

    @Test
    public void publishingNeedsAJoinedCircle() {
        String me = server.login();
        open();
        click(R.id.publish_social_circle);
        started(PublishPostActivity.class);

        // Removing all of my circleMembers records makes publishing refuse with a toast and start
        // no activity.
        server.store().deleteWhere("circleMembers", m -> me.equals(m.getString("busUserId")));
        click(R.id.publish_social_circle);
        assertEquals("请先加入圈子", StandIn.lastToast());
        assertNull(StandIn.nextStarted());
    }

    @Test
    public void searchOpensTheSocialSearch() {
        server.login();
        open();
        click(R.id.search_social_circle);
        // The search opens with keyNeedShow set to true.
        assertTrue(started(HomepageSearchActivity.class).getBooleanExtra("keyNeedShow", false));
    }
}
