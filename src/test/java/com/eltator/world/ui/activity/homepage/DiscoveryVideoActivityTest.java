/*
 * Drives the discovery video detail screen under Robolectric against the server held by the
 * StandIn rule. Each test opens the screen through open with a "keyId" extra, clicks its views,
 * then checks the screen's fields and the rows the server stored. Like and follow are clicked
 * twice, so each of those tests also proves that the second click undoes the first. The last two
 * tests cover the screen closing itself when the id is absent or names no discovery.
 */
package com.eltator.world.ui.activity.homepage;

import android.content.Intent;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.DiscoveryCommentActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryVideoActivityTest {

    /**
     * JUnit applies a rule only through a public field; the tests reach login, follows and the
     * stored rows through it.
     */
    @Rule
    public StandIn server = new StandIn();

    @Test
    public void aVideoShowsItsDetailAndTheLikeButtonLikesAndUnlikes() {
        String me = server.login();
        DiscoveryVideoActivity activity = open("1003");
        // Waiting for the title means the detail reply has been applied; reading the nickname or
        // location before that could see empty views.
        StandIn.idleUntil(() -> "古镇一日".equals(Rows.text(activity, R.id.tv_video_title)));
        assertEquals("小山", Rows.text(activity, R.id.tv_nickname_video_detail));
        assertEquals("广州市", Rows.text(activity, R.id.tv_publish_location));

        activity.findViewById(R.id.thumb_linear_video).performClick();
        // isThumb is read from the activity's own field. After the first click it must be "1", and
        // exactly one thumb row must exist for post 1003 with ringId "0" for the logged-in user.
        StandIn.idleUntil(() -> "1".equals(Rows.field(activity, "isThumb")));
        assertEquals(1, server.store().count("postThumbs", t -> "1003".equals(t.getString("ringPostsId"))
                && "0".equals(t.getString("ringId")) && me.equals(t.getString("busUserId"))));

        // A second click on the same view reverses the like, so no thumb row for post 1003 may
        // remain from any user.
        activity.findViewById(R.id.thumb_linear_video).performClick();
        StandIn.idleUntil(() -> "0".equals(Rows.field(activity, "isThumb")));
        assertEquals(0, server.store().count("postThumbs", t -> "1003".equals(t.getString("ringPostsId"))));
    }

    @Test
    public void theFollowButtonFollowsAndUnfollowsTheAuthor() {
        // Logs in with a second phone number, so the follower differs from user "1", whose follow
        // state the server is asked about.
        String me = server.login("13800000002");
        DiscoveryVideoActivity activity = open("1003");
        activity.findViewById(R.id.tv_follow_video_post_detail).performClick();
        StandIn.idleUntil(() -> "1".equals(Rows.field(activity, "isFavorite")));
        assertTrue(server.follows(me, "1"));
        activity.findViewById(R.id.tv_follow_video_post_detail).performClick();
        StandIn.idleUntil(() -> "0".equals(Rows.field(activity, "isFavorite")));
        assertFalse(server.follows(me, "1"));
    }

    @Test
    public void theAvatarOpensTheAuthorsPageOnce() {
        server.login("13800000002");
        DiscoveryVideoActivity activity = open("1003");
        activity.findViewById(R.id.avatar_video_detail).performClick();
        // settle runs pending work before the checks, so a late second start would already be
        // queued and make nextStarted non-null.
        StandIn.settle();
        assertEquals("1", Rows.started(PersonalHomepageActivity.class).getStringExtra("keyId"));
        assertNull(StandIn.nextStarted());
    }

    @Test
    public void commentAndShareButtons() {
        // No login here: opening comments and sharing are checked without a session.
        DiscoveryVideoActivity activity = open("1003");
        StandIn.idleUntil(() -> "古镇一日".equals(Rows.text(activity, R.id.tv_video_title)));
        activity.findViewById(R.id.comment_linear_video).performClick();
        Intent comment = Rows.started(DiscoveryCommentActivity.class);
        assertEquals("1003", comment.getStringExtra("keyId"));
        // The comment screen gets both the post id and its author id "1".
        assertEquals("1", comment.getStringExtra("keyUserId"));

        activity.findViewById(R.id.wx_linear_video).performClick();
        // The share click does not reach WeChat in this environment and ends in a toast.
        assertEquals("请先安装微信", StandIn.lastToast());
    }

    @Test
    public void withoutAnIdTheScreenCloses() {
        // Launched without any intent extras, so there is no keyId to load.
        DiscoveryVideoActivity activity = StandIn.launch(DiscoveryVideoActivity.class);
        assertEquals("数据传输异常，请稍后再试", StandIn.lastToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingDiscoveryToastsTheRemarkAndCloses() {
        // Id "99" has no discovery row, so the toast carries the server's remark and the screen
        // finishes.
        DiscoveryVideoActivity activity = open("99");
        assertEquals("内容不存在", StandIn.lastToast());
        assertTrue(activity.isFinishing());
    }

    private static DiscoveryVideoActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoveryVideoActivity.class);
        intent.putExtra("keyId", id);
        return StandIn.launch(DiscoveryVideoActivity.class, intent);
    }
}
