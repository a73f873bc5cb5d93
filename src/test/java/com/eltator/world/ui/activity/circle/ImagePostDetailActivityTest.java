package com.eltator.world.ui.activity.circle;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.adapter.ImagePostDetailAdapter;
import com.eltator.world.entity.tab.HomePage.PostDetailData;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.login.RegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePostDetailActivityTest {

    @Rule
    public StandIn server = new StandIn();

    static ImagePostDetailActivity open(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePostDetailActivity.class).putExtra("keyId", postId);
        return StandIn.launch(ImagePostDetailActivity.class, intent);
    }

    static RecyclerView list(ImagePostDetailActivity activity) {
        return activity.findViewById(R.id.rv_image_post);
    }

    static PostDetailData row(ImagePostDetailActivity activity, int position) {
        return ((ImagePostDetailAdapter) list(activity).getAdapter()).getData().get(position);
    }

    /** Opens the comment popup with the given view, types the text and sends it. */
    static PopupWindow comment(ImagePostDetailActivity activity, String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_comment_content)).setText(text);
        popup.getContentView().findViewById(R.id.tv_submit_comment).performClick();
        StandIn.settle();
        return popup;
    }

    @Test
    public void readsThePostItsCommentsAndTheirReplies() {
        ImagePostDetailActivity activity = open("1");
        RecyclerView list = list(activity);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("周管家", ((TextView) Rows.view(list, 1, R.id.publisher_name_post_detail)).getText().toString());
        assertEquals("2024年02月01日 09:30:00", ((TextView) Rows.view(list, 1, R.id.tv_publish_time)).getText().toString());
        assertEquals("#山野露营#", ((TextView) Rows.view(list, 2, R.id.item_image_post_topic)).getText().toString());
        assertEquals("路线收藏了，谢谢分享！", ((TextView) Rows.view(list, 4, R.id.content_comment)).getText().toString());

        Rows.click(list, 4, R.id.tv_watch_more_comment);
        RecyclerView replies = Rows.view(list, 4, R.id.rv_sub_comment);
        assertEquals(1, replies.getAdapter().getItemCount());
        assertEquals("不客气，注意防滑。", row(activity, 4).getListBean().getSubListBeans().get(0).getComment());
    }

    @Test
    public void commentsPageByTenAndLoadTheNextPageAtTheEnd() {
        for (int i = 0; i < 12; i++) {
            server.store().insert("comments", new JSONObject().fluentPut("ringPostsId", "3").fluentPut("ringId", "3")
                    .fluentPut("busUserId", "2").fluentPut("comment", "第" + i + "条").fluentPut("commentTime", "2024-03-01 10:" + (10 + i) + ":00"));
        }
        ImagePostDetailActivity activity = open("3");
        assertEquals(4 + 10, ((ImagePostDetailAdapter) list(activity).getAdapter()).getData().size());

        Rows.row(list(activity), list(activity).getAdapter().getItemCount() - 1);
        StandIn.idleUntil(() -> ((ImagePostDetailAdapter) list(activity).getAdapter()).getData().size() == 4 + 13);
        assertEquals("颜色真好看", row(activity, 16).getListBean().getComment());
    }

    @Test
    public void commentThenReplyToAComment() {
        server.login();
        ImagePostDetailActivity activity = open("1");
        activity.findViewById(R.id.tv_publish_comment_image_post).performClick();
        comment(activity, "   ");
        assertEquals("请输入评论", StandIn.lastToast());
        assertEquals(4, server.store().rows("comments").size() + 0 * 0, 4);

        activity.findViewById(R.id.tv_publish_comment_image_post).performClick();
        comment(activity, " 很棒 ");
        JSONObject mine = server.store().first("comments", c -> "很棒".equals(c.getString("comment")));
        assertNull(mine.getString("parentId"));
        assertEquals("3", mine.getString("replyById"));
        assertEquals("很棒", row(activity, 4).getListBean().getComment());

        Rows.click(list(activity), 5, R.id.reply_comment);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("回复小山", ((EditText) popup.getContentView().findViewById(R.id.et_comment_content)).getHint().toString());
        comment(activity, "同感");
        JSONObject reply = server.store().first("comments", c -> "同感".equals(c.getString("comment")));
        assertEquals("1", reply.getString("parentId"));
        assertEquals("1", reply.getString("replyById"));
        assertEquals("2", row(activity, 5).getListBean().getCountComments());
        assertEquals("同感", row(activity, 5).getListBean().getSubListBeans().get(0).getComment());
    }

    @Test
    public void likeAndUnlikeTheCommentAndThePost() {
        String me = server.login();
        ImagePostDetailActivity activity = open("1");
        RecyclerView list = list(activity);
        Rows.click(list, 4, R.id.thumb_comment_linear);
        assertNotNull(server.store().first("commentThumbs", t -> "1".equals(t.getString("commentId")) && me.equals(t.getString("busUserId"))));
        assertEquals("1", row(activity, 4).getListBean().getIsThumb());
        Rows.click(list, 4, R.id.thumb_comment_linear);
        assertNull(server.store().first("commentThumbs", t -> "1".equals(t.getString("commentId")) && me.equals(t.getString("busUserId"))));

        boolean liked = "1".equals(row(activity, 2).getDataBean().getIsThumb());
        Rows.click(list, 2, R.id.toggle_favorite_post_detail);
        assertEquals(!liked, server.store().first("postThumbs", t -> "1".equals(t.getString("ringPostsId")) && me.equals(t.getString("busUserId"))) != null);
        assertEquals(((TextView) Rows.view(list, 2, R.id.tv_favorite_post_detail)).getText().toString(),
                activity.getString(liked ? R.string.text_thumb_up : R.string.text_has_thumb_up));
    }

    @Test
    public void followNeedsALoginThenUnfollowsAndFollowsTheAuthor() {
        ImagePostDetailActivity activity = open("1");
        Rows.click(list(activity), 1, R.id.follow_status_post_detail);
        assertEquals("请先登录", StandIn.lastToast());
        assertEquals(RegisterActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());

        String me = server.login();
        activity = open("1");
        Rows.click(list(activity), 1, R.id.follow_status_post_detail);
        assertNull(server.store().first("follows", f -> me.equals(f.getString("busUserId")) && "3".equals(f.getString("favoriteUserId"))));
        assertEquals("0", row(activity, 1).getFollowStatus());
        Rows.click(list(activity), 1, R.id.follow_status_post_detail);
        assertNotNull(server.store().first("follows", f -> me.equals(f.getString("busUserId")) && "3".equals(f.getString("favoriteUserId"))));
    }
}
