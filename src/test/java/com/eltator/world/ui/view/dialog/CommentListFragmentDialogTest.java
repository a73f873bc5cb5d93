/*
 * Robolectric tests of CommentListFragmentDialog, opened from the detail activity of video post 6.
 * `open` seeds three comments, launches the activity with keyId "6", taps its comment bar and
 * returns the sheet's list. The sheet is kept in a field so its dialog and child manager stay
 * reachable. `comment` builds a comment record for post 6 in circle 3, and `row` reads adapter
 * data by position.
 */
package com.eltator.world.ui.view.dialog;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.adapter.ImagePostDetailAdapter;
import com.eltator.world.entity.tab.HomePage.PostDetailData;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.circle.VideoPostDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommentListFragmentDialogTest {

    @Rule
    public StandIn server = new StandIn();

    private String me;
    private CommentListFragmentDialog sheet;

    /** Logged in as user 1, with a comment of user 2 on the video post 6 (with my reply) and one of mine; opens the sheet. */
    private RecyclerView open() {
        me = server.login();
        // The seed is comment 99 by user 2, my reply under it (parentId 99) and a later top-level
        // comment of mine. Every record has replyById "2".
        server.store().insert("comments", comment("99", "2", "好看", null, "2024-03-01 10:00:00"));
        server.store().insert("comments", comment(null, me, "我的回复", "99", "2024-03-01 10:05:00"));
        server.store().insert("comments", comment(null, me, "我的评论", null, "2024-03-01 11:00:00"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPostDetailActivity.class).putExtra("keyId", "6");
        VideoPostDetailActivity activity = StandIn.launch(VideoPostDetailActivity.class, intent);
        activity.findViewById(R.id.comment_linear_video).performClick();
        StandIn.settle();
        sheet = (CommentListFragmentDialog) activity.getSupportFragmentManager().findFragmentByTag("comment_list_dialog");
        return sheet.getDialog().findViewById(R.id.rv_comment_list);
    }

    private static JSONObject comment(String id, String user, String text, String parent, String time) {
        return new JSONObject().fluentPut("id", id).fluentPut("ringPostsId", "6").fluentPut("ringId", "3").fluentPut("busUserId", user)
                .fluentPut("comment", text).fluentPut("parentId", parent).fluentPut("replyById", "2").fluentPut("commentTime", time);
    }

    private static PostDetailData row(RecyclerView list, int position) {
        return ((ImagePostDetailAdapter) list.getAdapter()).getData().get(position);
    }



    @Test
    public void readCommentAndReply() {
        RecyclerView list = open();
        // The reply is nested under comment 99, leaving two top-level rows. My 11:00 comment is at
        // row 0, above comment 99 from 10:00.
        assertEquals(2, ((ImagePostDetailAdapter) list.getAdapter()).getData().size());
        assertEquals("我的评论", row(list, 0).getListBean().getComment());
        // Expanding row 1 loads comment 99's replies into its sub list.
        Rows.click(list, 1, R.id.tv_watch_more_comment);
        assertEquals("我的回复", row(list, 1).getListBean().getSubListBeans().get(0).getComment());

        sheet.getDialog().findViewById(R.id.tv_publish_comment_video_post).performClick();
        // A blank comment is refused with a toast. The next send stores a top-level comment that
        // appears at row 0, which pushes comment 99 down to row 2.
        Rows.send(" ");
        assertEquals("请输入评论", StandIn.lastToast());
        Rows.send("新评论");
        JSONObject made = server.store().first("comments", c -> "新评论".equals(c.getString("comment")));
        assertNull(made.getString("parentId"));
        assertEquals("2", made.getString("replyById"));
        assertEquals("新评论", row(list, 0).getListBean().getComment());

        // Replying on row 2 stores parentId 99. Comment 99 then has two replies and a count of
        // "2".
        Rows.click(list, 2, R.id.reply_comment);
        Rows.send("再回一句");
        JSONObject reply = server.store().first("comments", c -> "再回一句".equals(c.getString("comment")));
        assertEquals("99", reply.getString("parentId"));
        assertEquals("2", reply.getString("replyById"));
        assertEquals(2, row(list, 2).getListBean().getSubListBeans().size());
        assertEquals("2", row(list, 2).getListBean().getCountComments());
    }

    @Test
    public void likeCommentsAndDeleteMine() {
        RecyclerView list = open();
        // The first tap stores a thumb for comment 99 by me and sets its count to "1". The second
        // tap removes the thumb again.
        Rows.click(list, 1, R.id.thumb_comment_linear);
        assertNotNull(server.store().first("commentThumbs", t -> "99".equals(t.getString("commentId")) && me.equals(t.getString("busUserId"))));
        assertEquals("1", row(list, 1).getListBean().getCountCommentThumbs());
        Rows.click(list, 1, R.id.thumb_comment_linear);
        assertNull(server.store().first("commentThumbs", t -> "99".equals(t.getString("commentId")) && me.equals(t.getString("busUserId"))));

        Rows.click(list, 1, R.id.tv_watch_more_comment);
        // The expanded replies are a nested RecyclerView inside row 1.
        RecyclerView replies = Rows.view(list, 1, R.id.rv_sub_comment);
        Rows.click(replies, 0, R.id.thumb_sub_comment_linear);
        String replyId = row(list, 1).getListBean().getSubListBeans().get(0).getId();
        assertNotNull(server.store().first("commentThumbs", t -> replyId.equals(t.getString("commentId"))));

        // Deleting needs the "exit_login" confirmation. After it, the reply leaves both the store
        // and the sub list.
        Rows.click(replies, 0, R.id.img_delete_sub_comment);
        Rows.confirm(sheet.getChildFragmentManager(), "exit_login");
        assertNull(server.store().get("comments", replyId));
        assertTrue(row(list, 1).getListBean().getSubListBeans().isEmpty());

        // Deleting my top-level comment at row 0 shrinks the list from two rows to one.
        Rows.click(list, 0, R.id.img_delete_comment);
        Rows.confirm(sheet.getChildFragmentManager(), "exit_login");
        assertNull(server.store().first("comments", c -> "我的评论".equals(c.getString("comment"))));
        assertEquals(1, ((ImagePostDetailAdapter) list.getAdapter()).getData().size());
    }
}
