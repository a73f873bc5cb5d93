/*
 * These tests cover the video post detail screen. Robolectric's ShadowMediaPlayer is given a
 * 5-second media entry for the post's video, and Rows.pass advances time so the shown playback
 * position moves. The tests cover playback with pause and resume, likes, the login check on
 * follow, comment and share, deleting one's own post, and a launch without an id.
 */
package com.eltator.world.ui.activity.circle;

import android.content.Intent;
import android.view.View;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.login.RegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoPostDetailActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /** Opens the video post 6 (by user 2); its video is 5 s long. */
    VideoPostDetailActivity open() {
        // ShadowMediaPlayer needs media info registered for a data source before that source can
        // be prepared; 5000 ms is what makes the total time read 00:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.store().origin + "/files/video-1.mp4"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPostDetailActivity.class).putExtra("keyId", "6");
        return StandIn.launch(VideoPostDetailActivity.class, intent);
    }

    @Test
    public void watchTheVideoAndPauseIt() {
        VideoPostDetailActivity activity = open();
        assertEquals("青禾", Rows.text(activity.findViewById(R.id.tv_nickname_video_detail)));
        assertEquals("街头一分钟", Rows.text(activity.findViewById(R.id.tv_video_title)));
        assertEquals("2024年02月06日 15:00:00", Rows.text(activity.findViewById(R.id.tv_publish_time)));
        assertEquals("00:05", Rows.text(activity.findViewById(R.id.controller_total_time)));

        // After 2500 ms the label reads 00:02, so partial seconds are dropped.
        Rows.pass(2500);
        assertEquals("00:02", Rows.text(activity.findViewById(R.id.controller_cur_time)));
        assertEquals(View.GONE, activity.findViewById(R.id.img_play_sign).getVisibility());

        // Tapping the video pauses it: the play sign shows, and 2000 ms later the time still reads
        // 00:02.
        activity.findViewById(R.id.view_click_control).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_play_sign).getVisibility());
        Rows.pass(2000);
        assertEquals("00:02", Rows.text(activity.findViewById(R.id.controller_cur_time)));

        // Tapping the play sign resumes playback: 2.5 s plus 1 s gives 3.5 s, shown as 00:03.
        activity.findViewById(R.id.img_play_sign).performClick();
        Rows.pass(1000);
        assertEquals("00:03", Rows.text(activity.findViewById(R.id.controller_cur_time)));
    }

    @Test
    public void likeThenUnlike() {
        String me = server.login();
        VideoPostDetailActivity activity = open();
        activity.findViewById(R.id.thumb_linear_video).performClick();
        StandIn.settle();
        assertNotNull(server.store().first("postThumbs", t -> "6".equals(t.getString("ringPostsId")) && me.equals(t.getString("busUserId"))));
        activity.findViewById(R.id.thumb_linear_video).performClick();
        StandIn.settle();
        assertNull(server.store().first("postThumbs", t -> "6".equals(t.getString("ringPostsId")) && me.equals(t.getString("busUserId"))));
    }

    @Test
    public void followNeedsALoginThenFollowsAndUnfollowsAfterConfirming() {
        VideoPostDetailActivity activity = open();
        // While logged out, each of these three buttons shows the login toast and starts
        // RegisterActivity.
        for (int id : new int[]{R.id.img_follow_video_detail, R.id.comment_linear_video, R.id.wx_linear_video}) {
            activity.findViewById(id).performClick();
            assertEquals("请先登录", StandIn.lastToast());
            Rows.started(RegisterActivity.class);
        }

        String me = server.login();
        activity = open();
        activity.findViewById(R.id.img_follow_video_detail).performClick();
        StandIn.settle();
        assertTrue(server.follows(me, "2"));

        // Following needs no confirmation, but unfollowing goes through the dialog tagged
        // "exit_login".
        activity.findViewById(R.id.img_follow_video_detail).performClick();
        Rows.confirm(activity.getSupportFragmentManager(), "exit_login");
        assertFalse(server.follows(me, "2"));
    }

    @Test
    public void deleteMyVideoPostAfterConfirming() {
        // Logs in as user 2, the author of post 6, and the delete icon is expected to be visible
        // for that user.
        server.login("13800000002");
        VideoPostDetailActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_delete_video_post).getVisibility());
        activity.findViewById(R.id.img_delete_video_post).performClick();
        Rows.confirm(activity.getSupportFragmentManager(), "delete_post_dialog");
        assertNull(server.store().get("posts", "6"));
        assertEquals("删除成功", StandIn.lastToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noIdClosesTheScreen() {
        VideoPostDetailActivity activity = StandIn.launch(VideoPostDetailActivity.class);
        assertEquals("数据传输异常，请稍后再试", StandIn.lastToast());
        assertTrue(activity.isFinishing());
    }
}
