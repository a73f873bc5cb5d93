/*
 * Tests the joined-circles page of the social tab. show() opens the tab, taps its joined button
 * and keeps the child MyJoinedCirclePostFragment, its list and its RecommendCircleAdapter in
 * fields that every test and helper then read. The adapter lists posts from the user's circles
 * below a header row that holds a strip of the joined circles, so at() adds the header count to a
 * data index. Two tests join circle 4 from its own page while MainActivity is stopped. They then
 * check that the joined list shows it on return, whether or not that page was built before.
 */
package com.eltator.world.ui.fragment;

import android.app.Activity;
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
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.eltator.world.ui.Rows.click;
import static com.eltator.world.ui.Rows.indexOf;
import static com.eltator.world.ui.Rows.started;
import static com.eltator.world.ui.Rows.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyJoinedCirclePostFragmentTest {

    @Rule
    public StandIn server = new StandIn();

    /**
     * These four fields are set by show(), and the helpers below read them, so open() or show()
     * must run before any helper.
     */
    private MainActivity activity;
    private MyJoinedCirclePostFragment mine;
    private RecyclerView list;
    private RecommendCircleAdapter adapter;

    private void open() {
        // Rows.openTab(1) yields the main activity with the social tab showing.
        show(Rows.openTab(1));
    }

    /** The joined-circles page of the social tab showing in main. */
    private void show(MainActivity main) {
        activity = main;
        SocialCircleFragment social = Rows.find(activity.getSupportFragmentManager(), SocialCircleFragment.class);
        // The joined page is a child fragment that exists only after this tap, so it is looked up
        // after settle.
        social.getView().findViewById(R.id.tv_join_social_circle).performClick();
        StandIn.settle();
        mine = Rows.find(social.getChildFragmentManager(), MyJoinedCirclePostFragment.class);
        list = mine.getView().findViewById(R.id.rv_my_joined_circle);
        adapter = (RecommendCircleAdapter) list.getAdapter();
    }

    private List<String> postIds() {
        List<String> ids = new ArrayList<>();
        for (ListBean bean : adapter.getData()) ids.add(bean.getId());
        return ids;
    }

    /** The adapter position of the post: the header of my circles comes first. */
    private int at(String postId) {
        // In the first test the data is 6, 4, 3, 2, 1, so post "3" at index 2 sits at adapter
        // position 3 behind the single header.
        return indexOf(adapter.getData(), postId) + adapter.getHeaderLayoutCount();
    }

    private RecyclerView strip() {
        // The strip is the RecyclerView inside the header at position 0, so it exists only while
        // there is a header.
        return (RecyclerView) view(list, 0, R.id.item_rv_hot_circle);
    }

    @Test
    public void joinedTabListsPostsOfMyCirclesUnderMyCircles() {
        server.login(); // a member of circles 1, 2 and 3; post 5 is in circle 4
        open();
        // Post 5 is missing because its circle 4 is not joined.
        assertEquals(Arrays.asList("6", "4", "3", "2", "1"), postIds());
        assertEquals(1, adapter.getHeaderLayoutCount());
        assertEquals("我的圈子", ((TextView) view(list, 0, R.id.tv_title)).getText().toString());

        // my circles, the latest joined first; a card opens the circle
        RecyclerView strip = strip();
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals("摄影分享", ((TextView) view(strip, 0, R.id.item_circle_name)).getText().toString());
        Rows.row(strip, 1).performClick();
        Intent intent = started(TopicCircleHomePageActivity.class);
        assertEquals("1", intent.getStringExtra("keyId"));
        assertEquals(1, intent.getIntExtra("keyType", 0));

        Rows.row(list, at("3")).performClick();
        assertEquals("3", started(ImagePostDetailActivity.class).getStringExtra("keyId"));
    }

    @Test
    public void joinedPostsPageToTheEnd() {
        server.login();
        // Ten more posts in circle 3 make fifteen joined posts in all. The seconds digit i gives
        // each post its own time.
        for (int i = 0; i < 10; i++) {
            server.store().insert("posts", JSONObject.parseObject("{busUserId:'2',ringId:'3',type:'1',picUrls:'[]',"
                    + "postsContent:'<p>c</p>',postsTime:'2023-01-01 00:00:0" + i + "'}"));
        }
        open();
        // Page one holds ten of the fifteen.
        assertEquals(10, adapter.getData().size());
        // the end of the list asks for page 2 after 1.5 s; page 2 is the last one
        Rows.scrollToEnd(list);
        Rows.pass(1600);
        StandIn.settle();
        // Page two brings the last five, making 15.
        assertEquals(15, adapter.getData().size());
        Rows.scrollToEnd(list);
        Rows.pass(1600);
        StandIn.settle();
        // A second scroll to the end finds no further page, so the count stays at 15.
        assertEquals(15, adapter.getData().size());
    }

    @Test
    public void withoutJoinedCirclesTheEmptyViewShowsAndNoStrip() {
        String me = server.login();
        // Removing every membership of the user leaves no joined circles, so no header or strip is
        // added and the empty view shows.
        server.store().deleteWhere("circleMembers", m -> me.equals(m.getString("busUserId")));
        open();
        assertEquals(0, adapter.getData().size());
        assertEquals(0, adapter.getHeaderLayoutCount());
        assertEquals(View.VISIBLE, adapter.getEmptyView().getVisibility());
    }

    @Test
    public void postActionsInTheJoinedList() {
        server.login();
        open();
        click(list, at("2"), R.id.item_thumbs_up_social_circle);
        // Liking post 2 writes a like row for user 1 and raises the count shown on that row to 2.
        assertTrue(server.store().first("postThumbs", t -> "2".equals(t.getString("ringPostsId")) && "1".equals(t.getString("busUserId"))) != null);
        assertEquals("2", ((TextView) view(list, at("2"), R.id.tv_thumbs_up_social_circle)).getText().toString());

        // unfollowing the author of post 1 asks first
        click(list, at("1"), R.id.tv_follow_social_circle);
        Material2Dialog dialog = (Material2Dialog) mine.getChildFragmentManager().findFragmentByTag("exit_login");
        dialog.getDialog().findViewById(R.id.btn_md2_dialog_sure).performClick();
        StandIn.settle();
        // The confirmed unfollow reaches both the store and the row's isFavorite flag, which
        // becomes "0".
        assertFalse(server.follows("1", "3"));
        assertEquals("0", adapter.getData().get(indexOf(adapter.getData(), "1")).getIsFavorite());

        // every circle here is joined, so the circle action browses it
        click(list, at("1"), R.id.tv_circle_action_recommend);
        assertEquals("1", started(TopicCircleHomePageActivity.class).getStringExtra("keyId"));
    }

    @Test
    public void joiningACircleOnItsPageRefreshesTheJoinedList() {
        server.login();
        // The controller is kept so main can be stopped and restarted around the circle page.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        StandIn.settle();
        Rows.tab(activity, 1).performClick();
        StandIn.settle();
        show(activity);

        joinCircleFourOnItsPage(main);

        // Post 5 from circle 4 now appears in order, and the strip grows to four circles.
        assertEquals(Arrays.asList("6", "5", "4", "3", "2", "1"), postIds());
        assertEquals(4, strip().getAdapter().getItemCount());
    }

    @Test
    public void joiningACircleBeforeTheJoinedTabIsOpenedListsItThere() {
        server.login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        StandIn.settle();
        Rows.tab(activity, 1).performClick();
        StandIn.settle();

        joinCircleFourOnItsPage(main);
        assertNull(StandIn.lastToast()); // the unbuilt joined tab is not refreshed
        show(activity);

        // The page built after the join already lists post 5.
        assertEquals(Arrays.asList("6", "5", "4", "3", "2", "1"), postIds());
    }

    private void joinCircleFourOnItsPage(ActivityController<MainActivity> main) {
        // the circle page comes to the front and main stops meanwhile
        main.pause().stop();
        // Main is paused, stopped and its window marked stopped, as it would be while another
        // screen is in front.
        windowStopped(activity, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicCircleHomePageActivity.class);
        intent.putExtra("keyType", 1);
        intent.putExtra("keyId", "4");
        intent.putExtra("keyName", "亲子出游");
        // keyType 1 and keyId "4" match the extras the strip and home page send when browsing a
        // circle.
        ActivityController<TopicCircleHomePageActivity> circle = Robolectric.buildActivity(TopicCircleHomePageActivity.class, intent).setup();
        StandIn.settle();
        // The follow button on the circle page joins circle 4 for the logged-in user.
        circle.get().findViewById(R.id.follow_homepage).performClick();
        StandIn.settle();
        circle.pause().stop().destroy();
        // The window is marked running again before restart so main's views can lay out when it
        // resumes.
        windowStopped(activity, false);
        main.restart().start().resume();
        StandIn.settle();
    }

    /** Android lays out no stopped window; Robolectric's stop() leaves that to the test. */
    private static void windowStopped(Activity activity, boolean stopped) {
        // getViewRootImpl and setWindowStopped are hidden Android methods, so they are called
        // through reflection.
        Object root = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(root, "setWindowStopped", ReflectionHelpers.ClassParameter.from(boolean.class, stopped));
    }
}
