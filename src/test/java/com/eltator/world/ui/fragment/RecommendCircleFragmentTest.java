/*
 * Robolectric tests of the recommended-circle feed inside MainActivity's tab 1, run against the
 * records of the StandIn rule's store. Each test logs a phone in, opens the tab, finds
 * RecommendCircleFragment under SocialCircleFragment's child manager, then taps rows of its
 * RecyclerView. It checks the adapter's data, the started intents and the store's records. The
 * helpers share the activity, list and adapter fields that `open` sets, so `open` must run first.
 * Posts are found by id through `at` because the hot-circle and hot-topic rows sit between posts
 * and shift their positions.
 */
package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.adapter.RecommendCircleAdapter;
import com.eltator.world.entity.tab.circle.HomePageCircleJson.DataBean.ListBean;
import com.eltator.world.entity.tab.event.PublishPostEvent;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.circle.VideoPostDetailActivity;
import com.eltator.world.ui.activity.common.PicturePreviewActivity;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.ui.activity.user.PersonalHomepageActivity;
import com.eltator.world.ui.view.dialog.CommentListFragmentDialog;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Store;

import static com.eltator.world.ui.Rows.click;
import static com.eltator.world.ui.Rows.indexOf;
import static com.eltator.world.ui.Rows.started;
import static com.eltator.world.ui.Rows.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecommendCircleFragmentTest {

    /**
     * JUnit applies the rule around every test. The records the feed shows come from its store,
     * and the assertions read that store back to check what a tap sent.
     */
    @Rule
    public StandIn server = new StandIn();

    private MainActivity activity;
    private RecyclerView list;
    private RecommendCircleAdapter adapter;

    /**
     * The login comes before the tab opens, so the feed's first load already belongs to that user.
     * The adapter is read only after the fragment has built its view.
     */
    private void open(String phone) {
        server.login(phone);
        activity = Rows.openTab(1);
        // The feed is a child fragment of SocialCircleFragment, so it is looked up in that
        // fragment's child manager rather than the activity's.
        RecommendCircleFragment feed = Rows.find(Rows.find(activity.getSupportFragmentManager(), SocialCircleFragment.class).getChildFragmentManager(),
                RecommendCircleFragment.class);
        list = feed.getView().findViewById(R.id.rv_recommend_circle);
        adapter = (RecommendCircleAdapter) list.getAdapter();
    }

    private List<ListBean> rows() {
        return adapter.getData();
    }

    /**
     * Looked up again after every tap, since inserted or removed rows move a post's position.
     */
    private int at(String postId) {
        return indexOf(rows(), postId);
    }

    /**
     * Checks the store rather than the screen. It is true only when a postThumbs record pairs this
     * post id with this user id.
     */
    private boolean thumbed(String postId, String userId) {
        return server.store().first("postThumbs", t -> postId.equals(t.getString("ringPostsId"))
                && userId.equals(t.getString("busUserId"))) != null;
    }

    @Test
    public void feedShowsHotPostsWithTheCircleAndTopicRowsAndPagesToTheEnd() {
        Store s = server.store();
        // Ten more posts by user 2 in circle 3, with times that differ only in the last second
        // digit. Added to the six default posts, that makes sixteen: ten fill page 1 and six fill
        // page 2.
        for (int i = 0; i < 10; i++) {
            s.insert("posts", JSONObject.parseObject("{busUserId:'2',ringId:'3',type:'1',picUrls:'[]',postsTitle:'t" + i
                    + "',postsContent:'<p>c</p>',postsTime:'2023-01-01 00:00:0" + i % 10 + "'}"));
        }
        open(StandIn.phone);

        // page 1: ten posts, the hot-circle row at 2 and the hot-topic row at 3
        assertEquals(12, rows().size());
        // Adapter types 2 and 3 mark the two non-post rows, which is why page 1 holds 12 rows for
        // 10 posts.
        assertEquals(2, rows().get(2).getAdapterType());
        assertEquals(3, rows().get(3).getAdapterType());
        // the most liked and commented post comes first, drawn with its author, circle, title and text
        assertEquals("1", rows().get(0).getId());
        assertEquals("周管家", ((TextView) view(list, 0, R.id.tv_publisher_recommend_circle)).getText().toString());
        assertEquals("徒步旅行", ((TextView) view(list, 0, R.id.tv_circle_name)).getText().toString());
        assertEquals("青城后山两日徒步", ((TextView) view(list, 0, R.id.item_title_social_circle)).getText().toString());
        // trim drops the whitespace around the text rendered from the stored HTML content.
        assertEquals("路线轻松，溪水很清，适合新手。", ((TextView) view(list, 0, R.id.item_content_social_circle)).getText().toString().trim());
        assertEquals("#山野露营#", ((TextView) view(list, 0, R.id.topic_recommend_circle)).getText().toString());

        // the end of the list asks for page 2 after 1.5 s; page 2 is the last one
        Rows.scrollToEnd(list);
        // 1600 ms passes the 1.5 s delay before page 2 is requested. settle then lets the response
        // reach the adapter.
        Rows.pass(1600);
        StandIn.settle();
        // 12 rows plus the 6 remaining posts gives 18.
        assertEquals(18, rows().size());
        // A second scroll to the end after the last page must add nothing, so the count stays at
        // 18.
        Rows.scrollToEnd(list);
        Rows.pass(1600);
        StandIn.settle();
        assertEquals(18, rows().size());
    }

    @Test
    public void anEmptyFeedShowsTheEmptyView() {
        // The predicate matches every record, so the posts table ends up empty.
        server.store().deleteWhere("posts", p -> true);
        open(StandIn.phone);
        assertEquals(0, rows().size());
        // With no posts, neither the circle row nor the topic row is added, and the adapter's
        // empty view takes over.
        assertEquals(View.VISIBLE, adapter.getEmptyView().getVisibility());
    }

    @Test
    public void aSinglePostFeedShowsThePostThenTheCircleAndTopicRows() {
        // Only post 1 is kept. With one post, the circle and topic rows follow it at 1 and 2
        // instead of sitting at 2 and 3.
        server.store().deleteWhere("posts", p -> !"1".equals(p.getString("id")));
        open(StandIn.phone);
        assertEquals(3, rows().size());
        assertEquals("1", rows().get(0).getId());
        assertEquals(2, rows().get(1).getAdapterType());
        assertEquals(3, rows().get(2).getAdapterType());
    }

    @Test
    public void hotCircleStripJoinsAndOpensCircles() {
        open("13800000002"); // a member of circle 3 only
        // The hot-circle strip is a nested RecyclerView inside feed row 2. Its rows are read only
        // after settle.
        RecyclerView strip = (RecyclerView) view(list, 2, R.id.rv_adapter_circle);
        StandIn.settle();
        TextView join = (TextView) view(strip, 0, R.id.follow_or_browse);
        assertEquals(activity.getString(R.string.text_join), join.getText().toString());

        // Strip row 0 is circle 1, which user 2 has not joined. The tap adds a circleMembers
        // record for ring 1 and user 2, and the button text switches to browse.
        join.performClick();
        StandIn.settle();
        assertTrue(server.store().first("circleMembers", m -> "1".equals(m.getString("ringId"))
                && "2".equals(m.getString("busUserId"))) != null);
        assertEquals(activity.getString(R.string.text_browse_circle),
                ((TextView) view(strip, 0, R.id.follow_or_browse)).getText().toString());

        // a joined circle's button and any card open the circle's page
        click(strip, 2, R.id.follow_or_browse);
        // Strip row 2 is circle 3, which user 2 already belongs to, so its button opens the circle
        // page (keyType 1) instead of joining.
        Intent intent = started(TopicCircleHomePageActivity.class);
        assertEquals("3", intent.getStringExtra("keyId"));
        assertEquals(1, intent.getIntExtra("keyType", 0));
        // Tapping the card itself also opens the circle page, and it passes the circle's name as
        // well.
        Rows.row(strip, 1).performClick();
        intent = started(TopicCircleHomePageActivity.class);
        assertEquals("2", intent.getStringExtra("keyId"));
        assertEquals("美食探店", intent.getStringExtra("keyName"));
    }

    @Test
    public void hotTopicOpensTheTopicPage() {
        open(StandIn.phone);
        // The hot-topic list is a nested RecyclerView in feed row 3.
        RecyclerView topics = (RecyclerView) view(list, 3, R.id.rv_adapter_topic);
        StandIn.settle();
        // a heading row, then the four hot topics
        assertEquals(5, topics.getAdapter().getItemCount());
        assertEquals("#周末去哪儿#", ((TextView) view(topics, 1, R.id.item_everyone_is_saying)).getText().toString());

        // Row 1 is the first topic after the heading. keyType 2 marks a topic page, whereas circle
        // pages use 1.
        Rows.row(topics, 1).performClick();
        Intent intent = started(TopicCircleHomePageActivity.class);
        assertEquals(2, intent.getIntExtra("keyType", 0));
        assertEquals("1", intent.getStringExtra("keyId"));
        assertEquals("周末去哪儿", intent.getStringExtra("keyName"));
    }

    @Test
    public void tappingAPostOpensItsDetailAndAPictureItsPreview() {
        open(StandIn.phone);
        // The detail activity is chosen per post: post 3 opens the image detail and post 6 the
        // video detail.
        Rows.row(list, at("3")).performClick();
        assertEquals("3", started(ImagePostDetailActivity.class).getStringExtra("keyId"));
        Rows.row(list, at("6")).performClick();
        assertEquals("6", started(VideoPostDetailActivity.class).getStringExtra("keyId"));

        View frame = view(list, at("1"), R.id.frame_recommend_circle);
        // The picture grid is the frame's first child. Tapping grid row 1 passes position 1
        // together with all three of post 1's picture URLs.
        RecyclerView grid = (RecyclerView) ((android.view.ViewGroup) frame).getChildAt(0);
        Rows.row(grid, 1).performClick();
        Intent preview = started(PicturePreviewActivity.class);
        assertEquals(1, preview.getIntExtra("keyPos", -1));
        List<?> urls = (List<?>) preview.getSerializableExtra("keyUrl");
        assertEquals(3, urls.size());
        assertTrue(String.valueOf(urls.get(1)).endsWith("/files/post-1b.png"));
    }

    @Test
    public void likeAndUnlikeAPost() {
        open(StandIn.phone);
        // post 2 is liked by one other user, not by me
        click(list, at("2"), R.id.item_thumbs_up_social_circle);
        // The logged-in user of StandIn.phone is user 1. Liking post 2 stores the thumb, sets
        // isThumb to "1" and raises the count from 1 to 2.
        assertTrue(thumbed("2", "1"));
        assertEquals("1", rows().get(at("2")).getIsThumb());
        assertEquals("2", ((TextView) view(list, at("2"), R.id.tv_thumbs_up_social_circle)).getText().toString());

        // A second tap cancels the like: the record goes away and the count drops back to 1.
        click(list, at("2"), R.id.item_thumbs_up_social_circle);
        assertTrue(!thumbed("2", "1"));
        assertEquals("1", ((TextView) view(list, at("2"), R.id.tv_thumbs_up_social_circle)).getText().toString());

        // a cancel the server refuses shows its remark and changes nothing
        server.store().deleteWhere("postThumbs", t -> "1".equals(t.getString("ringPostsId")) && "1".equals(t.getString("busUserId")));
        // Post 1 still shows as liked, but its thumb record was removed from the store. The cancel
        // therefore fails, its remark is shown as a toast, and isThumb stays "1".
        click(list, at("1"), R.id.item_thumbs_up_social_circle);
        assertEquals("尚未点赞", StandIn.lastToast());
        assertEquals("1", rows().get(at("1")).getIsThumb());
    }

    @Test
    public void followAndUnfollowAnAuthorOnAllTheirPosts() {
        open(StandIn.phone);
        // my own posts have no follow button
        assertEquals(View.GONE, view(list, at("2"), R.id.tv_follow_social_circle).getVisibility());

        // user 2 wrote posts 3 and 6
        click(list, at("3"), R.id.tv_follow_social_circle);
        // One follow tap updates every row by the same author, so posts 3 and 6 both show
        // isFavorite "1".
        assertTrue(server.follows("1", "2"));
        assertEquals("1", rows().get(at("3")).getIsFavorite());
        assertEquals("1", rows().get(at("6")).getIsFavorite());

        // user 3 (posts 1 and 5) is followed: unfollowing asks first
        click(list, at("1"), R.id.tv_follow_social_circle);
        // The unfollow confirmation is a Material2Dialog added to the feed fragment's own child
        // manager under the tag "exit_login".
        RecommendCircleFragment feed = Rows.find(Rows.find(activity.getSupportFragmentManager(), SocialCircleFragment.class).getChildFragmentManager(),
                RecommendCircleFragment.class);
        Material2Dialog dialog = (Material2Dialog) feed.getChildFragmentManager().findFragmentByTag("exit_login");
        assertEquals("确认不再关注?", ((TextView) dialog.getDialog().findViewById(R.id.tv_md2_content)).getText().toString());
        // The unfollow is sent only after the sure button is tapped. settle lets it finish, and
        // then posts 1 and 5 both flip to "0".
        dialog.getDialog().findViewById(R.id.btn_md2_dialog_sure).performClick();
        StandIn.settle();
        assertFalse(server.follows("1", "3"));
        assertEquals("0", rows().get(at("1")).getIsFavorite());
        assertEquals("0", rows().get(at("5")).getIsFavorite());
    }

    @Test
    public void joinThePostsCircleThenBrowseItAndOpenItsTopic() {
        open("13800000002");
        // posts 1 and 4 are in circle 1, which user 2 has not joined
        TextView action = (TextView) view(list, at("1"), R.id.tv_circle_action_recommend);
        assertEquals(activity.getString(R.string.text_join_circle), action.getText().toString());
        // Joining through post 1 also updates post 4, which is in the same circle. It gets
        // isJoinRing "1" and the browse label.
        click(list, at("1"), R.id.tv_circle_action_recommend);
        assertNotNull(server.store().first("circleMembers", m -> "1".equals(m.getString("ringId")) && "2".equals(m.getString("busUserId"))));
        assertEquals("1", rows().get(at("4")).getIsJoinRing());
        assertEquals(activity.getString(R.string.text_browse_circle_2),
                ((TextView) view(list, at("4"), R.id.tv_circle_action_recommend)).getText().toString());

        // Now that the circle is joined, the same button opens the circle page instead of joining.
        click(list, at("4"), R.id.tv_circle_action_recommend);
        Intent intent = started(TopicCircleHomePageActivity.class);
        assertEquals("1", intent.getStringExtra("keyId"));
        assertEquals("徒步旅行", intent.getStringExtra("keyName"));
        assertEquals(1, intent.getIntExtra("keyType", 0));

        // The circle strip on post 3 opens circle 3.
        click(list, at("3"), R.id.social_circle_linear);
        intent = started(TopicCircleHomePageActivity.class);
        assertEquals("3", intent.getStringExtra("keyId"));
        assertEquals(1, intent.getIntExtra("keyType", 0));

        // The topic tag opens topic 5 as a topic page, with keyType 2.
        click(list, at("3"), R.id.topic_recommend_circle);
        intent = started(TopicCircleHomePageActivity.class);
        assertEquals("5", intent.getStringExtra("keyId"));
        assertEquals("拍照打卡", intent.getStringExtra("keyName"));
        assertEquals(2, intent.getIntExtra("keyType", 0));
    }

    @Test
    public void commentsOpenTheSheetAndSharingNeedsWeChat() {
        open(StandIn.phone);
        click(list, at("3"), R.id.item_comment_social_circle);
        RecommendCircleFragment feed = Rows.find(Rows.find(activity.getSupportFragmentManager(), SocialCircleFragment.class).getChildFragmentManager(),
                RecommendCircleFragment.class);
        // The comment sheet is added to the feed's child manager under the tag
        // "comment_list_dialog".
        assertTrue(feed.getChildFragmentManager().findFragmentByTag("comment_list_dialog") instanceof CommentListFragmentDialog);

        // Sharing video post 6 reports the missing WeChat app right away.
        click(list, at("6"), R.id.item_share_social_circle);
        assertEquals("请先安装微信", StandIn.lastToast());

        // an image post first loads its cover
        ShadowToast.reset();
        // The toast was reset first, so idleUntil only succeeds on a new toast, which comes after
        // the image post's cover has loaded.
        click(list, at("2"), R.id.item_share_social_circle);
        StandIn.idleUntil(() -> "请先安装微信".equals(StandIn.lastToast()));
    }

    @Test
    public void aPublishedPostReloadsTheFeed() {
        open(StandIn.phone);
        // The default data gives 8 rows: six posts plus the circle and topic rows.
        assertEquals(8, rows().size());
        server.store().insert("posts", JSONObject.parseObject("{busUserId:'1',ringId:'1',type:'1',picUrls:'[]',"
                + "postsContent:'<p>new</p>',postsTime:'2025-01-01 00:00:00'}"));
        // PublishPostEvent makes the feed reload from the store, so the new post adds one row.
        EventBus.getDefault().post(new PublishPostEvent());
        StandIn.settle();
        assertEquals(9, rows().size());
    }

    @Test
    public void anAvatarOpensTheAuthorsHomepageByUserType() {
        open(StandIn.phone);
        // Which homepage opens depends on the author's user type. Post 3's author, user 2, gets
        // the personal page, and post 1's author, user 3, gets the manager page.
        click(list, at("3"), R.id.avatar_post_social_circle);
        assertEquals("2", started(PersonalHomepageActivity.class).getStringExtra("keyId"));
        click(list, at("1"), R.id.avatar_post_social_circle);
        assertEquals("3", started(ManagerHomePageActivity.class).getStringExtra("keyId"));
    }
}
