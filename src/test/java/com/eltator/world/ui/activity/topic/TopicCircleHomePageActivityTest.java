/*
 * Robolectric tests for the page shared by circles (keyType 1) and topics (keyType 2), launched
 * with keyId and keyName extras. open() builds that intent and keeps the activity, its list and
 * its RecommendCircleAdapter in fields, which postIds and member read afterwards. The tests cover
 * the circle header and its posts, joining and leaving with membership checked in the store,
 * closing on a missing id, the topic layout with its header inside the list, and the reload after
 * a post is published from this page.
 */
package com.eltator.world.ui.activity.topic;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.adapter.RecommendCircleAdapter;
import com.eltator.world.entity.tab.circle.HomePageCircleJson.DataBean.ListBean;
import com.eltator.world.ui.activity.post.PublishPostActivity;
import com.eltator.world.ui.Rows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicCircleHomePageActivityTest {

    @Rule
    public StandIn server = new StandIn();

    private TopicCircleHomePageActivity page;
    private RecyclerView list;
    private RecommendCircleAdapter adapter;

    private void open(int type, String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicCircleHomePageActivity.class);
        // keyType goes in as an int and keyId and keyName as strings. A missing id is passed as an
        // explicit null rather than left out.
        intent.putExtra("keyType", type);
        intent.putExtra("keyId", id);
        intent.putExtra("keyName", name);
        page = StandIn.launch(TopicCircleHomePageActivity.class, intent);
        list = page.findViewById(R.id.rv_topic_home_page);
        adapter = (RecommendCircleAdapter) list.getAdapter();
    }

    /**
     * Post ids in adapter order, which is the order the posts are shown in.
     */
    private List<String> postIds() {
        List<String> ids = new ArrayList<>();
        for (ListBean bean : adapter.getData()) ids.add(bean.getId());
        return ids;
    }

    /**
     * True when the store holds a circleMembers row for this circle and user; first gives null
     * when nothing matches.
     */
    private boolean member(String ring, String user) {
        return server.store().first("circleMembers", m -> ring.equals(m.getString("ringId")) && user.equals(m.getString("busUserId"))) != null;
    }

    @Test
    public void circleHomeShowsTheCircleAndItsPosts() {
        server.login();
        open(1, "1", "徒步旅行");
        View root = page.getWindow().getDecorView();
        assertEquals("圈子主页", Rows.text(root, R.id.tv_title_topic_home_page));
        assertEquals("徒步旅行", Rows.text(root, R.id.tv_topic_name));
        assertEquals("创建人：周管家", Rows.text(root, R.id.tv_topic_creator));
        // Circle 1 has two members and two posts, and each count is formatted into its label.
        assertEquals("圈内人：2", Rows.text(root, R.id.tv_circle_num));
        assertEquals("相关帖文：2", Rows.text(root, R.id.tv_topic_num));
        assertEquals("分享徒步路线与装备心得", Rows.text(root, R.id.tv_introduction));
        assertEquals(page.getString(R.string.text_exit_circle), Rows.text(root, R.id.follow_homepage));
        // Posts 4 and 1 are shown, in that order.
        assertEquals(Arrays.asList("4", "1"), postIds());
        // rows of the circle's own page carry no join action
        assertEquals(View.GONE, Rows.view(list, 0, R.id.tv_circle_action_recommend).getVisibility());
    }

    @Test
    public void joinAndLeaveTheCircle() {
        // Logs in as user 2, who is not yet a member of circle 1, so the button starts on the join
        // text.
        server.login("13800000002");
        open(1, "1", "徒步旅行");
        TextView button = page.findViewById(R.id.follow_homepage);
        assertEquals(page.getString(R.string.text_join), button.getText().toString());

        button.performClick();
        StandIn.settle();
        assertTrue(member("1", "2"));
        assertEquals(page.getString(R.string.text_exit_circle), button.getText().toString());
        // Joining also sets the first post's isJoinRing value to "1" in the adapter data.
        assertEquals("1", adapter.getData().get(0).getIsJoinRing());

        button.performClick();
        StandIn.settle();
        assertFalse(member("1", "2"));
        assertEquals(page.getString(R.string.text_join), button.getText().toString());

        // a leave the server refuses shows its remark and keeps the button
        button.performClick();
        StandIn.settle();
        server.store().deleteWhere("circleMembers", m -> "2".equals(m.getString("busUserId")) && "1".equals(m.getString("ringId")));
        button.performClick();
        StandIn.settle();
        assertEquals("您还未加入该圈子", StandIn.lastToast());
        // After the refused leave the button keeps its exit text.
        assertEquals(page.getString(R.string.text_exit_circle), button.getText().toString());
    }

    @Test
    public void aMissingIdClosesThePage() {
        server.login();
        // With a null id the page shows a toast and finishes.
        open(1, null, null);
        assertEquals("数据传递异常，请稍后再试", StandIn.lastToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void topicPageShowsTheTopicAndItsPosts() {
        server.login();
        open(2, "1", "周末去哪儿");
        // Topic pages hide the app bar and show the topic's details as the list's single header,
        // so data row i sits at list position i + 1.
        assertEquals(View.GONE, page.findViewById(R.id.appbar_topic_homepage).getVisibility());
        assertEquals(1, adapter.getHeaderLayoutCount());
        View header = Rows.row(list, 0);
        assertEquals("#周末去哪儿#", Rows.text(header, R.id.topic_name_homepage));
        assertEquals("创建人：周管家", Rows.text(header, R.id.tv_topic_creator));
        assertEquals("相关帖文：2", Rows.text(header, R.id.tv_circle_num));
        assertEquals(Arrays.asList("5", "4"), postIds());
        // rows sit under the header: a like redraws the liked row
        Rows.click(list, 1, R.id.item_thumbs_up_social_circle);
        assertEquals("1", Rows.text(Rows.row(list, 1), R.id.tv_thumbs_up_social_circle));

        // on a topic page a post's circle bar opens its circle
        Rows.click(list, 1, R.id.social_circle_linear);
        Intent intent = Rows.started(TopicCircleHomePageActivity.class);
        assertEquals("4", intent.getStringExtra("keyId"));
        assertEquals(1, intent.getIntExtra("keyType", 0));
    }

    @Test
    public void publishingHereOpensThePublisherForThisCircleAndItsResultReloads() {
        server.login();
        open(1, "1", "徒步旅行");
        page.findViewById(R.id.publish_home_page).performClick();
        ShadowActivity.IntentForResult publish = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(publish);
        assertEquals(PublishPostActivity.class.getName(), publish.intent.getComponent().getClassName());
        // Publishing uses request code 1 and passes the circle's type, id and name on to the
        // publisher.
        assertEquals(1, publish.requestCode);
        assertEquals(1, publish.intent.getIntExtra("keyType", 0));
        assertEquals("1", publish.intent.getStringExtra("keyId"));
        assertEquals("徒步旅行", publish.intent.getStringExtra("keyName"));

        // The new post is written to the store directly, as if the publisher had saved it, before
        // RESULT_OK is delivered.
        server.store().insert("posts", JSONObject.parseObject("{busUserId:'1',ringId:'1',type:'1',picUrls:'[]',"
                + "postsContent:'<p>new</p>',postsTime:'2025-01-01 00:00:00'}"));
        shadowOf(page).receiveResult(publish.intent, Activity.RESULT_OK, null);
        StandIn.settle();
        // An OK result reloads the posts: now three, with the new one first. Its content is HTML,
        // so it is converted to plain text before the compare.
        assertEquals(3, adapter.getData().size());
        assertEquals("new", android.text.Html.fromHtml(adapter.getData().get(0).getPostsContent()).toString().trim());
    }
}
