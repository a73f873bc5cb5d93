/*
 * These tests drive the post detail screen under Robolectric against the data held by the StandIn
 * rule. Each test opens the activity with only a "keyId" extra, clicks views inside RecyclerView
 * rows, and then checks both the rule's store and the adapter's data list. The helpers open, list
 * and row are shared by all tests, so a row position always indexes the same adapter data that the
 * screen renders. Tests that act as a user call server.login() before opening the screen, and the
 * follow test opens the screen a second time once it has logged in.
 */
package com.eltator.world.ui.activity.circle;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.adapter.ImagePostDetailAdapter;
import com.eltator.world.entity.tab.HomePage.PostDetailData;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePostDetailActivityTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * Sets "keyId" and no "keyType", so every test in this class opens the screen the way the
     * video-post test describes.
     */
    static ImagePostDetailActivity open(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePostDetailActivity.class).putExtra("keyId", postId);
        return StandIn.launch(ImagePostDetailActivity.class, intent);
    }

    static RecyclerView list(ImagePostDetailActivity activity) {
        return activity.findViewById(R.id.rv_image_post);
    }

    /**
     * Reads the adapter's backing data rather than a bound view, so assertions see the model even
     * for rows that are not on screen; a position past the data size throws.
     */
    static PostDetailData row(ImagePostDetailActivity activity, int position) {
        return ((ImagePostDetailAdapter) list(activity).getAdapter()).getData().get(position);
    }

    @Test
    public void readsThePostItsCommentsAndTheirReplies() {
        server.login();
        ImagePostDetailActivity activity = open("1");
        RecyclerView list = list(activity);
        // Going by the positions asserted below, row 1 holds the publisher, row 2 the topic, share
        // and like controls, and row 4 the first comment.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("周管家", Rows.text(Rows.view(list, 1, R.id.publisher_name_post_detail)));
        assertEquals("2024年02月01日 09:30:00", Rows.text(Rows.view(list, 1, R.id.tv_publish_time)));
        assertEquals("#山野露营#", Rows.text(Rows.view(list, 2, R.id.item_image_post_topic)));
        assertEquals("路线收藏了，谢谢分享！", Rows.text(Rows.view(list, 4, R.id.content_comment)));

        // Expanding the replies binds the nested rv_sub_comment; the nested list only gives a
        // count, so the reply text is checked on the model of row 4.
        Rows.click(list, 4, R.id.tv_watch_more_comment);
        RecyclerView replies = Rows.view(list, 4, R.id.rv_sub_comment);
        assertEquals(1, replies.getAdapter().getItemCount());
        assertEquals("不客气，注意防滑。", row(activity, 4).getListBean().getSubListBeans().get(0).getComment());

        // The post author's avatar leads to ManagerHomePageActivity with the author id "3", while
        // a commenter's avatar leads to PersonalHomepageActivity.
        Rows.click(list, 1, R.id.avatar_image_post_detail);
        Intent author = Rows.started(ManagerHomePageActivity.class);
        assertEquals("3", author.getStringExtra("keyId"));
        Rows.click(list, 4, R.id.avatar_comment);
        Rows.started(PersonalHomepageActivity.class);
        // Sharing without the messaging app installed only shows a toast and starts nothing.
        Rows.click(list, 2, R.id.share_post_linear);
        assertEquals("请先安装微信", StandIn.lastToast());
    }

    @Test
    public void aVideoPostOpenedWithoutKeyTypeShowsThePlayerAndTheRows() {
        // as TravelManagerActivity's banner opens it: keyId only
        RecyclerView list = list(open("6"));
        assertNotNull(Rows.view(list, 0, R.id.player_video_post_detail));
        assertEquals("青禾", Rows.text(Rows.item(list, 0, R.id.publisher_name_post_detail)));
        assertEquals("随手拍的街景。", Rows.text(Rows.item(list, 1, R.id.item_image_post_content)));
    }

    @Test
    public void closingAVideoPostStopsWatchingTheHomeKey() {
        // A controller is used instead of StandIn.launch so the lifecycle can be driven through
        // pause, stop and destroy.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePostDetailActivity.class).putExtra("keyId", "6");
        org.robolectric.android.controller.ActivityController<ImagePostDetailActivity> controller =
                org.robolectric.Robolectric.buildActivity(ImagePostDetailActivity.class, intent).setup();
        StandIn.settle();
        // After setup one receiver for the home-key broadcast is registered; destroying the screen
        // must unregister it, otherwise the count stays at 1.
        assertEquals(1, homeKeyReceivers());
        controller.pause().stop().destroy();
        assertEquals(0, homeKeyReceivers());
    }

    /**
     * Counts the application's registered receivers whose filter has ACTION_CLOSE_SYSTEM_DIALOGS,
     * the broadcast commonly used to detect the home key.
     */
    private static long homeKeyReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).count();
    }

    @Test
    public void commentsPageByTenAndLoadTheNextPageAtTheEnd() {
        // Adds 12 comments to post 3. The minute is 10 + i, so the times run from minute 10 to
        // minute 21 and always keep two digits.
        for (int i = 0; i < 12; i++) {
            server.store().insert("comments", new JSONObject().fluentPut("ringPostsId", "3").fluentPut("ringId", "3")
                    .fluentPut("busUserId", "2").fluentPut("comment", "第" + i + "条").fluentPut("commentTime", "2024-03-01 10:" + (10 + i) + ":00"));
        }
        ImagePostDetailActivity activity = open("3");
        // The first page holds ten comments after the four leading rows. The post then has 13
        // comments in all, 12 inserted plus the one already stored, so three remain for the next
        // page.
        assertEquals(4 + 10, ((ImagePostDetailAdapter) list(activity).getAdapter()).getData().size());

        // Scrolls to the last row and lets 1600 ms pass so that a delayed load-more can fire, then
        // idles until the data holds 4 + 13 = 17 rows.
        Rows.row(list(activity), list(activity).getAdapter().getItemCount() - 1);
        Rows.pass(1600);
        StandIn.idleUntil(() -> ((ImagePostDetailAdapter) list(activity).getAdapter()).getData().size() == 4 + 13);
        // Index 16 is the last of the 17 rows, and it holds the comment that was already stored,
        // not one of the inserted ones.
        assertEquals("颜色真好看", row(activity, 16).getListBean().getComment());
    }

    @Test
    public void commentThenReplyToAComment() {
        server.login();
        ImagePostDetailActivity activity = open("1");
        activity.findViewById(R.id.tv_publish_comment_image_post).performClick();
        // Whitespace-only input is rejected with a toast, and the store still holds its 4
        // comments, so nothing was sent.
        Rows.send("   ");
        assertEquals("请输入评论", StandIn.lastToast());
        assertEquals(4, server.store().rows("comments").size());

        activity.findViewById(R.id.tv_publish_comment_image_post).performClick();
        // The padded input is stored trimmed, with no parentId because it is a top-level comment,
        // and with replyById "3", which is the post author. It appears at row 4, so the earlier
        // first comment moves down to row 5.
        Rows.send(" 很棒 ");
        JSONObject mine = server.store().first("comments", c -> "很棒".equals(c.getString("comment")));
        assertNull(mine.getString("parentId"));
        assertEquals("3", mine.getString("replyById"));
        assertEquals("很棒", row(activity, 4).getListBean().getComment());

        // Replying to row 5 opens a popup whose hint names that commenter. The reply is stored
        // with parentId "1" and replyById "1", and the comment's count rises to "2".
        Rows.click(list(activity), 5, R.id.reply_comment);
        EditText input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.et_comment_content);
        assertEquals("回复小山", input.getHint().toString());
        Rows.send("同感");
        JSONObject reply = server.store().first("comments", c -> "同感".equals(c.getString("comment")));
        assertEquals("1", reply.getString("parentId"));
        assertEquals("1", reply.getString("replyById"));
        assertEquals("2", row(activity, 5).getListBean().getCountComments());
        assertEquals("同感", row(activity, 5).getListBean().getSubListBeans().get(0).getComment());

        // Opening the reply popup and dismissing it must clear the reply target, so the next post
        // from the bottom bar is stored as a top-level comment.
        Rows.click(list(activity), 5, R.id.reply_comment);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        activity.findViewById(R.id.tv_publish_comment_image_post).performClick();
        Rows.send("再来一条");
        assertNull(server.store().first("comments", c -> "再来一条".equals(c.getString("comment"))).getString("parentId"));
    }

    @Test
    public void likeAndUnlikeTheCommentAndThePost() {
        String me = server.login();
        ImagePostDetailActivity activity = open("1");
        RecyclerView list = list(activity);
        // The first click stores a commentThumbs row for comment "1" and this user and sets
        // isThumb to "1"; the second click removes that row again.
        Rows.click(list, 4, R.id.thumb_comment_linear);
        assertNotNull(server.store().first("commentThumbs", t -> "1".equals(t.getString("commentId")) && me.equals(t.getString("busUserId"))));
        assertEquals("1", row(activity, 4).getListBean().getIsThumb());
        Rows.click(list, 4, R.id.thumb_comment_linear);
        assertNull(server.store().first("commentThumbs", t -> "1".equals(t.getString("commentId")) && me.equals(t.getString("busUserId"))));

        // The stored post may already be liked, so the state is read first. One click must flip
        // whether a postThumbs row exists, and the label must show the opposite state, for example
        // text_thumb_up when the post was liked before the click.
        boolean liked = "1".equals(row(activity, 2).getDataBean().getIsThumb());
        Rows.click(list, 2, R.id.toggle_favorite_post_detail);
        assertEquals(!liked, server.store().first("postThumbs", t -> "1".equals(t.getString("ringPostsId")) && me.equals(t.getString("busUserId"))) != null);
        assertEquals(Rows.text(Rows.view(list, 2, R.id.tv_favorite_post_detail)),
                activity.getString(liked ? R.string.text_thumb_up : R.string.text_has_thumb_up));
    }

    @Test
    public void followNeedsALoginThenUnfollowsAndFollowsTheAuthor() {
        ImagePostDetailActivity activity = open("1");
        // While logged out, the follow button only shows a toast and sends the user to
        // RegisterActivity.
        Rows.click(list(activity), 1, R.id.follow_status_post_detail);
        assertEquals("请先登录", StandIn.lastToast());
        Rows.started(RegisterActivity.class);

        String me = server.login();
        activity = open("1");
        // The logged-in user already follows author "3" in the stored data, so the first click
        // unfollows (status "0") and the second click follows again.
        Rows.click(list(activity), 1, R.id.follow_status_post_detail);
        assertFalse(server.follows(me, "3"));
        assertEquals("0", row(activity, 1).getFollowStatus());
        Rows.click(list(activity), 1, R.id.follow_status_post_detail);
        assertTrue(server.follows(me, "3"));
    }

    @Test
    public void deleteMyPostAfterConfirming() {
        server.login();
        // Post 2 belongs to the user that login() signs in; the deletion happens only after the
        // dialog tagged "delete_post_dialog" is confirmed, and then the screen finishes.
        ImagePostDetailActivity activity = open("2");
        Rows.click(list(activity), 1, R.id.img_delete_post_image);
        Rows.confirm(activity.getSupportFragmentManager(), "delete_post_dialog");
        assertNull(server.store().get("posts", "2"));
        assertEquals("删除成功", StandIn.lastToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteMyCommentAndMyReply() {
        String me = server.login();
        // Stores this user's reply under comment "4" of post 3, so both the reply and its parent
        // can be deleted in this test.
        server.store().insert("comments", new JSONObject().fluentPut("ringPostsId", "3").fluentPut("ringId", "3").fluentPut("busUserId", me)
                .fluentPut("comment", "回复一下").fluentPut("parentId", "4").fluentPut("replyById", me).fluentPut("commentTime", "2024-02-03 20:00:00"));
        ImagePostDetailActivity activity = open("3");
        RecyclerView list = list(activity);
        Rows.click(list, 4, R.id.tv_watch_more_comment);
        RecyclerView replies = Rows.view(list, 4, R.id.rv_sub_comment);
        Rows.click(replies, 0, R.id.img_delete_sub_comment);
        // Deleting a reply and deleting a comment both confirm through a dialog tagged
        // "exit_login".
        Rows.confirm(activity.getSupportFragmentManager(), "exit_login");
        assertNull(server.store().first("comments", c -> "回复一下".equals(c.getString("comment"))));
        assertTrue(row(activity, 4).getListBean().getSubListBeans().isEmpty());

        Rows.click(list, 4, R.id.img_delete_comment);
        Rows.confirm(activity.getSupportFragmentManager(), "exit_login");
        assertNull(server.store().get("comments", "4"));
        // Once comment 4 is gone, only the four leading rows remain, and the post itself is kept.
        assertEquals(4, ((ImagePostDetailAdapter) list.getAdapter()).getData().size());
        assertNotNull(server.store().get("posts", "3"));
    }

    @Test
    public void noIdOrAnUnknownPostClosesTheScreen() {
        // With no "keyId" the screen shows an error toast and finishes; with an id that is not in
        // the store it shows a different toast and finishes as well.
        ImagePostDetailActivity activity = StandIn.launch(ImagePostDetailActivity.class);
        assertEquals("数据传输异常，请稍后再试", StandIn.lastToast());
        assertTrue(activity.isFinishing());

        activity = open("99");
        assertEquals("帖子不存在", StandIn.lastToast());
        assertTrue(activity.isFinishing());
    }
}
