/*
 * Robolectric tests that drive the comment screen of discovery 1002. They check both the
 * DiscoveryCommentAdapter's rows and the rows the StandIn store keeps in discoveryComments and
 * discoveryCommentThumbs. Each test launches the screen through open(), clicks child views of rows
 * through Rows, and compares adapter data with store rows. Tests that write log in first, while
 * the reading test runs logged out. The ids 5001 and 5002 are a top-level comment and its reply,
 * as the reply and delete assertions show.
 */
package com.eltator.world.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.adapter.DiscoveryCommentAdapter;
import com.eltator.world.ui.Rows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryCommentActivityTest {

    /**
     * JUnit needs the rule field to be public. It supplies the store and the login that every test
     * reads.
     */
    @Rule
    public StandIn server = new StandIn();

    /** Opens the comments of discovery 1002 (by user 2) as DiscoveryImageActivity does. */
    private DiscoveryCommentActivity open() {
        // Both extras are put as strings, so the later checks compare "1002" and "2" as strings
        // against the store's fields.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoveryCommentActivity.class)
                .putExtra("keyId", "1002").putExtra("keyUserId", "2");
        return StandIn.launch(DiscoveryCommentActivity.class, intent);
    }

    /**
     * The cast holds only while the list is backed by a DiscoveryCommentAdapter; any other adapter
     * throws ClassCastException here.
     */
    private static DiscoveryCommentAdapter adapter(RecyclerView list) {
        return (DiscoveryCommentAdapter) list.getAdapter();
    }


    @Test
    public void readCommentsAndTheirReplies() {
        RecyclerView list = open().findViewById(R.id.rv_discovery_comment_list);
        // Logged out, the discovery shows exactly one top-level comment.
        assertEquals(1, adapter(list).getData().size());
        assertEquals("好美，想去！", adapter(list).getData().get(0).getComment());
        // Replies appear only after "watch more" on row 0, which fills that row's sub list.
        Rows.click(list, 0, R.id.tv_watch_more_comment);
        assertEquals("三月中旬最好", adapter(list).getData().get(0).getSubListBeans().get(0).getComment());
    }

    @Test
    public void commentThenReply() {
        server.login("13800000003");
        DiscoveryCommentActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_discovery_comment_list);
        activity.findViewById(R.id.tv_publish_comment_image_discovery).performClick();
        // Input of only two spaces counts as empty, so the prompt toast is expected rather than a
        // stored comment.
        Rows.send("  ");
        assertEquals("请输入评论", StandIn.lastToast());
        Rows.send("真漂亮");
        // A top-level comment is stored with the discovery as homeHotRecommendId, its owner as
        // replyById and no parentId.
        JSONObject made = server.store().first("discoveryComments", c -> "真漂亮".equals(c.getString("comment")));
        assertEquals("1002", made.getString("homeHotRecommendId"));
        assertEquals("2", made.getString("replyById"));
        assertNull(made.getString("parentId"));
        // The new comment goes to position 0, which pushes comment 5001 down to row 1; this is why
        // the reply below clicks row 1.
        assertEquals("真漂亮", adapter(list).getData().get(0).getComment());

        // Replying from row 1 targets comment 5001, so the stored reply gets parentId 5001 and
        // replyById "1".
        Rows.click(list, 1, R.id.reply_comment);
        Rows.send("同去");
        JSONObject reply = server.store().first("discoveryComments", c -> "同去".equals(c.getString("comment")));
        assertEquals("5001", reply.getString("parentId"));
        assertEquals("1", reply.getString("replyById"));
        assertEquals("同去", adapter(list).getData().get(1).getSubListBeans().get(0).getComment());
        // The reply count is held as a string and rises to "2" once the new reply is added to
        // 5001's sub list.
        assertEquals("2", adapter(list).getData().get(1).getCountComments());

        // After a reply, the publish button must go back to top-level mode, so the reply target
        // must not carry over: this third comment has no parentId.
        activity.findViewById(R.id.tv_publish_comment_image_discovery).performClick();
        Rows.send("再说一句");
        assertNull(server.store().first("discoveryComments", c -> "再说一句".equals(c.getString("comment"))).getString("parentId"));
    }

    @Test
    public void likeThenUnlikeAComment() {
        // login returns the user id that the thumb row's busUserId must match.
        String me = server.login("13800000003");
        RecyclerView list = open().findViewById(R.id.rv_discovery_comment_list);
        // The first tap stores a thumb for comment 5001 by this user and moves isThumb to "1" and
        // the count from 0 to "1".
        Rows.click(list, 0, R.id.thumb_comment_linear);
        assertNotNull(server.store().first("discoveryCommentThumbs", t -> "5001".equals(t.getString("commentId")) && me.equals(t.getString("busUserId"))));
        assertEquals("1", adapter(list).getData().get(0).getIsThumb());
        assertEquals("1", adapter(list).getData().get(0).getCountCommentThumbs());
        // A second tap toggles the like off: the store row is deleted and the count goes back to
        // "0".
        Rows.click(list, 0, R.id.thumb_comment_linear);
        assertNull(server.store().first("discoveryCommentThumbs", t -> "5001".equals(t.getString("commentId")) && me.equals(t.getString("busUserId"))));
        assertEquals("0", adapter(list).getData().get(0).getCountCommentThumbs());
    }

    @Test
    public void unlikingAReplyWithTwoThumbsLeavesOne() {
        // A thumb from user 2 already on reply 5002 makes the count start at 1. Liking then
        // unliking must therefore show 2 and then 1, which proves the count is adjusted by one
        // rather than reset.
        server.store().insert("discoveryCommentThumbs", JSONObject.parseObject("{commentId:'5002',busUserId:'2'}"));
        server.login("13800000003");
        RecyclerView list = open().findViewById(R.id.rv_discovery_comment_list);
        Rows.click(list, 0, R.id.tv_watch_more_comment);
        // Replies live in a nested RecyclerView inside row 0, so their rows are clicked through
        // that inner list.
        RecyclerView replies = Rows.view(list, 0, R.id.rv_sub_comment);
        Rows.click(replies, 0, R.id.thumb_sub_comment_linear);
        assertEquals("2", Rows.text(Rows.view(replies, 0, R.id.sub_comment_thumb_count)));
        Rows.click(replies, 0, R.id.thumb_sub_comment_linear);
        assertEquals("1", Rows.text(Rows.view(replies, 0, R.id.sub_comment_thumb_count)));
    }

    @Test
    public void deleteMyComment() {
        server.login();
        DiscoveryCommentActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_discovery_comment_list);
        Rows.click(list, 0, R.id.img_delete_comment);
        // Deletion waits for the confirm dialog tagged "exit_login"; without confirming it,
        // nothing is removed.
        Rows.confirm(activity.getSupportFragmentManager(), "exit_login");
        // Deleting comment 5001 also removes its reply 5002, and the adapter is left empty.
        assertNull(server.store().get("discoveryComments", "5001"));
        assertNull(server.store().get("discoveryComments", "5002"));
        assertEquals(0, adapter(list).getData().size());
    }
}
