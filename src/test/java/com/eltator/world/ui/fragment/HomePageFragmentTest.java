/*
 * Runs the home tab of MainActivity under Robolectric against the store held by the StandIn rule.
 * Each test launches MainActivity, takes HomePageFragment from its fragment manager, and reaches
 * the fragment's private views and adapters by field name through Rows. It then clicks feed rows,
 * banners, hot circles and header tiles, and checks the started intent, the last toast or the rows
 * in the store. Tests seed or edit the store and log in through the rule before launching. They
 * wait with StandIn.idleUntil or settle before asserting on anything loaded asynchronously.
 */
package com.eltator.world.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.HomePage.HomeDiscoveryJson;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.HomepageSearchActivity;
import com.eltator.world.ui.activity.SearchCityActivity;
import com.eltator.world.ui.activity.TaskCenterActivity;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.activity.action.HotActionActivity;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.homepage.DiscoveryImageActivity;
import com.eltator.world.ui.activity.homepage.DiscoveryVideoActivity;
import com.eltator.world.ui.activity.homepage.WelfareCenterActivity;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.ui.activity.privilege.TravelExpertActivity;
import com.eltator.world.ui.activity.sign_in.SignInActivity;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;
import com.eltator.world.ui.activity.travel_manager.TravelManagerActivity;
import com.eltator.world.ui.activity.user.LuckDrawActivity;
import com.eltator.world.ui.activity.user.MessageCenterActivity;
import com.eltator.world.utils.PrefsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    /**
     * JUnit builds a new test instance, and so a new StandIn, for each test method.
     */
    @Rule
    public StandIn server = new StandIn();

    @Test
    public void feedPagesByTenUntilTheLastPage() {
        // With the four discoveries the seed comment below lists, these eight make 12 rows. Page
        // one shows 10 and page two the remaining 2, after which load-more is switched off.
        for (int i = 0; i < 8; i++) {
            server.store().insert("discoveries", new JSONObject().fluentPut("ringPostsId", "0").fluentPut("type", "1")
                    .fluentPut("recommendTitle", "更多 " + i).fluentPut("recommendContent", "<p>x</p>")
                    .fluentPut("picUrl", "[]").fluentPut("busUserId", "2").fluentPut("createTime", "2024-01-01 10:00:00")
                    .fluentPut("sort", "9"));
        }
        HomePageFragment home = Rows.find(StandIn.launch(MainActivity.class).getSupportFragmentManager(), HomePageFragment.class);
        BaseQuickAdapter<?, ?> feed = Rows.field(home, "homeAdapter");
        RecyclerView list = Rows.field(home, "recyclerView");
        // Page one stops at ten rows even though twelve exist.
        assertEquals(10, feed.getData().size());

        // Adapter position 10 is one past the ten loaded rows, so asking for it brings the
        // load-more footer into play and page two is requested.
        Rows.item(list, 10, 0);
        // 1600 ms clears the 1.5 s load-more delay with 100 ms to spare.
        Rows.pass(1600);
        StandIn.idleUntil(() -> feed.getData().size() == 12);
        // mNextLoadEnable is BaseQuickAdapter's own flag. False means the fragment reported the
        // last page, so no third page is asked for.
        assertEquals(Boolean.FALSE, Rows.field(feed, "mNextLoadEnable"));

        // pull to refresh starts again from page one
        server.store().insert("discoveries", new JSONObject().fluentPut("ringPostsId", "0").fluentPut("type", "1")
                .fluentPut("recommendTitle", "置顶").fluentPut("picUrl", "[]").fluentPut("busUserId", "2")
                .fluentPut("createTime", "2024-03-01 10:00:00").fluentPut("sort", "0"));
        // The listener is taken from SwipeRefreshLayout's private mListener and called directly,
        // as a swipe would. Setting refreshing first means the wait below ends only when the
        // fragment clears it.
        SwipeRefreshLayout refresh = Rows.field(home, "refreshLayout");
        refresh.setRefreshing(true);
        Rows.<SwipeRefreshLayout.OnRefreshListener>field(refresh, "mListener").onRefresh();
        StandIn.idleUntil(() -> !refresh.isRefreshing());
        // Refresh starts again from page one: thirteen rows now exist, but only ten show, and the
        // new row heads the list.
        assertEquals(10, feed.getData().size());
        assertEquals("置顶", ((HomeDiscoveryJson.DataBean.ListBean) feed.getData().get(0)).getRecommendTitle());
    }

    @Test
    public void feedItemsOpenTheirDetailScreens() {
        HomePageFragment home = Rows.find(StandIn.launch(MainActivity.class).getSupportFragmentManager(), HomePageFragment.class);
        RecyclerView list = Rows.field(home, "recyclerView");
        // Likes are counted before any click, so the end can prove the clicks added none.
        int thumbs = server.store().count("postThumbs", t -> true);
        // seed order: 1001 circle post (ringPostsId 1), 1002 image, 1003 video, 1004 image
        Rows.item(list, 0, 0).performClick();
        // The circle post opens the post detail keyed by its ringPostsId "1", not by its discovery
        // id.
        Intent post = Rows.started(ImagePostDetailActivity.class);
        assertEquals("1", post.getStringExtra("keyId"));

        // Even a click on the like view of an image row opens the image detail with the discovery
        // id.
        Rows.item(list, 1, R.id.tv_like_homepage).performClick();
        Intent image = Rows.started(DiscoveryImageActivity.class);
        assertEquals("1002", image.getStringExtra("keyId"));

        Rows.item(list, 2, 0).performClick();
        Intent video = Rows.started(DiscoveryVideoActivity.class);
        assertEquals("1003", video.getStringExtra("keyId"));
        // settle lets any like request from these clicks reach the store before the likes are
        // counted again.
        StandIn.settle();
        assertEquals(thumbs, server.store().count("postThumbs", t -> true));
    }

    @Test
    public void bannersCheckTheMemberLevelThenOpenTheirTarget() {
        HomePageFragment loggedOut = Rows.find(StandIn.launch(MainActivity.class).getSupportFragmentManager(), HomePageFragment.class);
        // Logged out, banner 0 is refused with the member-level toast and nothing starts.
        clickBanner(loggedOut, 0);
        assertEquals("请先升级会员等级", StandIn.lastToast());
        assertNull(StandIn.nextStarted());

        server.login(); // level 1
        HomePageFragment home = Rows.find(StandIn.launch(MainActivity.class).getSupportFragmentManager(), HomePageFragment.class);
        // The banner clicks are spaced 310 ms apart rather than following each other at once.
        Rows.sleep(310);
        clickBanner(home, 0);
        Intent web = Rows.started(WebActivity.class);
        // Banner 0 opens a web page whose address is the store's origin followed by the page path.
        assertEquals(server.store().origin + "/pages/spring-trip.html", web.getStringExtra("keyUrl"));
        Rows.sleep(310);
        clickBanner(home, 1);
        // Banner 1 opens TravelExpertActivity at level 1. Banner 2 below is refused at that level.
        Rows.started(TravelExpertActivity.class);
        Rows.sleep(310);
        clickBanner(home, 2); // needs level 2
        assertEquals("请先升级会员等级", StandIn.lastToast());
        assertNull(StandIn.nextStarted());
    }

    @Test
    public void hotCircleJoinsThenOpensAndARowOpensTheCircle() {
        String userId = server.login("13800000002"); // a member of circle 3 only
        HomePageFragment home = Rows.find(StandIn.launch(MainActivity.class).getSupportFragmentManager(), HomePageFragment.class);
        RecyclerView circles = Rows.field(home, "circleRecyclerView");
        BaseQuickAdapter<?, ?> adapter = Rows.adapter(circles);
        // Three hot circles are listed. The user belongs only to circle 3, so the first row,
        // circle 1, offers joining.
        assertEquals(3, adapter.getData().size());

        // The first tap joins circle 1. The wait ends once exactly one membership row links circle
        // 1 and the user, and no screen has opened.
        Rows.item(circles, 0, R.id.follow_or_browse).performClick();
        StandIn.idleUntil(() -> server.store().count("circleMembers",
                m -> "1".equals(m.getString("ringId")) && userId.equals(m.getString("busUserId"))) == 1);
        StandIn.settle();
        assertNull(StandIn.nextStarted());

        // Once joined, the same button browses, opening the circle page with keyType 1.
        Rows.item(circles, 0, R.id.follow_or_browse).performClick();
        Intent joined = Rows.started(TopicCircleHomePageActivity.class);
        assertEquals("1", joined.getStringExtra("keyId"));
        assertEquals(1, joined.getIntExtra("keyType", 0));

        // Tapping the row body opens circle 2 even though the user never joined it.
        Rows.item(circles, 1, 0).performClick();
        Intent row = Rows.started(TopicCircleHomePageActivity.class);
        assertEquals("2", row.getStringExtra("keyId"));
    }

    @Test
    public void headerShortcutsAskForLoginExceptSearchAndTheWebTiles() {
        HomePageFragment home = Rows.find(StandIn.launch(MainActivity.class).getSupportFragmentManager(), HomePageFragment.class);
        View header = Rows.field(home, "headerView");
        View tiles = Rows.field(home, "activitiesHeaderView");
        // gated holds the six header shortcuts that need a login. opened below lists the screen
        // each one starts after login, index for index.
        int[] gated = {R.id.img_message_home_page, R.id.tv_check_in, R.id.tv_good_luck, R.id.tv_welfare_center,
                R.id.tv_task_center, R.id.tv_popular_activities};
        // Logged out, each gated shortcut shows the login toast and starts RegisterActivity.
        for (int id : gated) {
            header.findViewById(id).performClick();
            assertEquals("请先登录", StandIn.lastToast());
            Rows.started(RegisterActivity.class);
        }
        // The first recommend tile also sends a logged-out user to registration.
        tiles.findViewById(R.id.img_recommend_1).performClick();
        Rows.started(RegisterActivity.class);
        // Search and the calligraphy tile work without a login. The tile opens a web page by a
        // fixed URL.
        header.findViewById(R.id.tv_search_home_page).performClick();
        Rows.started(HomepageSearchActivity.class);
        tiles.findViewById(R.id.tv_calligraphy_education_text).performClick();
        assertEquals("https://ops.example/#/edu", StandIn.nextStarted().getStringExtra("keyUrl"));

        server.login();
        Class<?>[] opened = {MessageCenterActivity.class, SignInActivity.class, LuckDrawActivity.class,
                WelfareCenterActivity.class, TaskCenterActivity.class, HotActionActivity.class};
        // Logged in, each shortcut starts the class at the same index of opened, compared by
        // component class name.
        for (int i = 0; i < gated.length; i++) {
            header.findViewById(gated[i]).performClick();
            assertEquals(opened[i].getName(), StandIn.nextStarted().getComponent().getClassName());
        }
        tiles.findViewById(R.id.tv_travel_manager_text).performClick();
        Rows.started(TravelManagerActivity.class);
    }

    /**
     * The xhdpi qualifier fixes density at 2, which makes the text-size check exact: 14sp × 2 = 28
     * px.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void theLocationLabelSwitchesTheCityAndShowsTheStoredOne() {
        HomePageFragment home = Rows.find(StandIn.launch(MainActivity.class).getSupportFragmentManager(), HomePageFragment.class);
        View label = Rows.<View>field(home, "headerView").findViewById(R.id.tv_location_home_page);
        label.performClick();
        // The picker is launched from the very intent the label started, so it sees the same
        // extras.
        SearchCityActivity cities = StandIn.launch(SearchCityActivity.class, Rows.started(SearchCityActivity.class));
        ViewGroup tags = cities.findViewById(R.id.feed_layout_search_city);
        assertEquals("杭州市", Rows.text(tags.getChildAt(1)));
        // 14sp at xhdpi, which fits in its 36dp tag
        assertEquals(28f, ((TextView) tags.getChildAt(1)).getTextSize(), 0f);
        // Choosing the tag finishes the picker, stores the name under keyCityName and updates the
        // home label in one step.
        tags.getChildAt(1).performClick();
        assertTrue(cities.isFinishing());
        assertEquals("杭州市", PrefsManager.getInstance().getString("keyCityName"));
        assertEquals("杭州市", Rows.text(label));

        // A new MainActivity reads the stored city back into its label, so the choice outlives the
        // screen.
        HomePageFragment again = Rows.find(StandIn.launch(MainActivity.class).getSupportFragmentManager(), HomePageFragment.class);
        assertEquals("杭州市", Rows.text(Rows.<View>field(again, "headerView"), R.id.tv_location_home_page));
    }

    @Test
    public void theLocatedCityIsShownOnTheLabelWhenItArrives() {
        // The test sets the location.city system property to the city the location lookup should
        // report. The finally block clears it, so later tests in the same JVM do not see it.
        System.setProperty("location.city", "成都市");
        try {
            // Fine location is granted before launch so the fragment's location request runs while
            // it starts.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            HomePageFragment home = Rows.find(StandIn.launch(MainActivity.class).getSupportFragmentManager(), HomePageFragment.class);
            StandIn.settle();
            assertEquals("成都市", PrefsManager.getInstance().getString("keyCityName"));
            assertEquals("成都市", Rows.text(Rows.<View>field(home, "headerView"), R.id.tv_location_home_page));
        } finally {
            System.clearProperty("location.city");
        }
    }

    @Test
    public void redDotShowsUnreadMessagesAndReloadsAfterTheMessageCentre() {
        HomePageFragment loggedOut = Rows.find(StandIn.launch(MainActivity.class).getSupportFragmentManager(), HomePageFragment.class);
        // Logged out, no unread count is fetched and the dot stays gone.
        assertEquals(View.GONE, Rows.<View>field(loggedOut, "redDotView").getVisibility());

        String userId = server.login();
        // Unlike StandIn.launch, buildActivity keeps the controller, so the lifecycle can be
        // driven by hand later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.settle();
        HomePageFragment home = Rows.find(controller.get().getSupportFragmentManager(), HomePageFragment.class);
        android.widget.TextView dot = Rows.field(home, "redDotView");
        assertEquals(View.VISIBLE, dot.getVisibility());
        // The dot shows 2, the unread count seeded for this user.
        assertEquals("2", dot.getText().toString());

        // Opening the message centre marks a reload as due. The test then sets each of the user's
        // messages to status "2", after which none count as unread.
        Rows.<View>field(home, "messageIcon").performClick();
        for (JSONObject m : server.store().where("messages", m -> userId.equals(m.getString("busUserId")))) {
            m.put("status", "2");
        }
        // Cycling the activity back to resume makes the fragment reload. The dot hides once the
        // new count of zero arrives, and needRefreshUnread is cleared again.
        controller.pause().stop().restart().start().resume();
        StandIn.idleUntil(() -> dot.getVisibility() == View.GONE);
        assertFalse((Boolean) Rows.field(home, "needRefreshUnread"));
    }

    /**
     * Scrolls the banner's inner RecyclerView to a position and lays it out at a fixed 1080×400 px
     * so that a ViewHolder exists for that position. Without the measure and layout,
     * findViewHolderForAdapterPosition can return null and the click would fail.
     */
    private static void clickBanner(HomePageFragment home, int position) {
        RecyclerView banner = Rows.<com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout>field(home, "bannerLayout")
                .getRcvBanner();
        banner.scrollToPosition(position);
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 1080, 400);
        banner.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
