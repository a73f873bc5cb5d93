/*
 * Robolectric tests of the home search screen. A shared search() helper types into the box, taps
 * search and settles, and then rows on each tab are clicked. Each test asserts which activity is
 * started with which extras, or which toast or dialog appears. Launched without extras the screen
 * has six result tabs. With keyNeedShow it has three tabs and a hot-topic grid that can itself
 * start a search.
 */
package com.eltator.world.ui.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.action.ActionDetailActivity;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;
import com.eltator.world.ui.view.dialog.AddExpertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomepageSearchActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void homeSearchSplitsResultsIntoSixTabsThatOpenTheirScreens() {
        // Without extras there are six tabs, kept hidden until a search has run.
        HomepageSearchActivity activity = StandIn.launch(HomepageSearchActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tab_home_search);
        RecyclerView list = activity.findViewById(R.id.rv_search_post);
        assertEquals(6, tabs.getTabCount());
        assertEquals(View.GONE, tabs.getVisibility());

        // Spaces around the keyword do not stop results from being found, and the first search
        // makes the tabs visible.
        search(activity, "  徒步 ");
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // On tab 0 a result opens ImagePostDetailActivity with the result's id as keyId.
        Rows.item(list, 0, 0).performClick();
        Intent post = Rows.started(ImagePostDetailActivity.class);
        assertEquals("1", post.getStringExtra("keyId"));

        // Tab 1 results open TopicCircleHomePageActivity with keyType 1. The hot-topic test
        // expects keyType 2 from a topic tab.
        tabs.getTabAt(1).select();
        Rows.item(list, 0, 0).performClick();
        Intent circle = Rows.started(TopicCircleHomePageActivity.class);
        assertEquals(1, circle.getIntExtra("keyType", 0));
        assertEquals("1", circle.getStringExtra("keyId"));

        tabs.getTabAt(3).select();
        Rows.item(list, 0, 0).performClick();
        Intent action = Rows.started(ActionDetailActivity.class);
        assertEquals("1", action.getStringExtra("keyId"));

        tabs.getTabAt(2).select(); // no topic holds 徒步
        // A tab with no match shows the adapter's empty view instead of rows.
        assertEquals(View.VISIBLE, Rows.adapter(list).getEmptyView().getVisibility());

        search(activity, "圈子"); // stays on the topic tab
        // Tab 4 results open the task center.
        tabs.getTabAt(4).select();
        Rows.item(list, 0, 0).performClick();
        Rows.started(TaskCenterActivity.class);

        search(activity, "酒店");
        tabs.getTabAt(5).select();
        Rows.item(list, 0, 0).performClick();
        // Tab 5 rows carry a page URL built on the store's origin, passed to the next started
        // screen as keyUrl.
        assertEquals(server.store().origin + "/pages/right-hotel.html", StandIn.nextStarted().getStringExtra("keyUrl"));

        // The search keeps tab 5 selected, and this row opens the add_expert dialog instead of a
        // screen. settle() lets the fragment be committed before the lookup.
        search(activity, "客服");
        Rows.item(list, 0, 0).performClick();
        StandIn.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("add_expert") instanceof AddExpertDialog);
    }

    @Test
    public void emptyTextAsksForInputAndAFailedSearchHidesTheList() {
        HomepageSearchActivity activity = StandIn.launch(HomepageSearchActivity.class);
        // Tapping search with an empty box only shows a toast.
        activity.findViewById(R.id.tv_search_post).performClick();
        assertEquals("还没有输入哦", StandIn.lastToast());

        // With ApiServer stopped the request fails. The list is hidden asynchronously, so
        // idleUntil polls until it is GONE.
        ApiServer.stop();
        ((EditText) activity.findViewById(R.id.et_search_post)).setText("徒步");
        activity.findViewById(R.id.tv_search_post).performClick();
        RecyclerView list = activity.findViewById(R.id.rv_search_post);
        StandIn.idleUntil(() -> list.getVisibility() == View.GONE);
    }

    @Test
    public void hotTopicModeShowsThreeTabsAndATopicTapSearchesItsName() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomepageSearchActivity.class);
        intent.putExtra("keyNeedShow", true);
        // keyNeedShow switches the screen to three tabs plus a hot-topic grid.
        HomepageSearchActivity activity = StandIn.launch(HomepageSearchActivity.class, intent);
        TabLayout tabs = activity.findViewById(R.id.tab_home_search);
        assertEquals(3, tabs.getTabCount());
        // Reads the activity's field by its name through reflection, so renaming hotTopicAdapter
        // breaks this test. The topics load asynchronously, so the test waits for all four.
        BaseQuickAdapter<?, ?> topics = Rows.field(activity, "hotTopicAdapter");
        StandIn.idleUntil(() -> topics.getData().size() == 4);

        RecyclerView topicGrid = activity.findViewById(R.id.rv_search);
        // Tapping a topic copies its name into the search box and runs the search, so no tap on
        // the search button is needed.
        Rows.item(topicGrid, 2, 0).performClick(); // 山野露营
        assertEquals("山野露营", ((EditText) activity.findViewById(R.id.et_search_post)).getText().toString());
        StandIn.settle();
        // In this mode tab 2 lists topics, and a topic opens TopicCircleHomePageActivity with
        // keyType 2 and the topic's id.
        tabs.getTabAt(2).select();
        RecyclerView list = activity.findViewById(R.id.rv_search_post);
        Rows.item(list, 0, 0).performClick();
        Intent topic = Rows.started(TopicCircleHomePageActivity.class);
        assertEquals(2, topic.getIntExtra("keyType", 0));
        assertEquals("3", topic.getStringExtra("keyId"));
    }

    /**
     * setText alone does not search: the tap starts it, and settle() lets the results arrive
     * before the caller asserts.
     */
    private static void search(HomepageSearchActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_search_post)).setText(text);
        activity.findViewById(R.id.tv_search_post).performClick();
        StandIn.settle();
    }
}
