/*
 * Robolectric tests of WebActivity. It picks a page from keyUrl or from keyType and shows the page
 * title in the nav bar. It routes in-page links to app screens, to the WebView itself or to the
 * browser, and with keyNeedShow it runs a 30-second browse timer that records a task. The tests
 * reach the WebView as the first child of fl_webview and drive its clients through Robolectric
 * shadows. The Events subscriber collects CommonEvents posted on the default EventBus.
 */
package com.eltator.world.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.event.CommonEvent;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.ui.activity.post.PublishPostActivity;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void opensThePageOfTheUrlOrTheTypeAndShowsItsTitle() {
        String page = server.store().origin + "/pages/spring-trip.html";
        WebActivity activity = open(new Intent().putExtra("keyUrl", page));
        WebView web = webView(activity);
        // keyUrl is loaded exactly as given.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The WebView's user agent must end with the app's marker.
        assertTrue(web.getSettings().getUserAgentString().endsWith("eltatorApp"));
        // Calling the chrome client's title callback directly shows how the nav bar title gets its
        // text.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "spring-trip");
        assertEquals("spring-trip", ((TextView) activity.findViewById(R.id.tv_nav_bar_title)).getText().toString());

        // keyType 4 with no URL loads a fixed rules page.
        WebActivity rules = open(new Intent().putExtra("keyType", 4));
        assertEquals("https://pages.sample-travel.example/rule/rule.html", shadowOf(webView(rules)).getLastLoadedUrl());
    }

    @Test
    public void theInstructionsAreTheAppsOwnPage() throws Exception {
        WebActivity instructions = open(new Intent().putExtra("keyType", 1));
        // keyType 1 loads a page bundled in the assets. The second check makes sure that asset
        // really exists.
        assertEquals("file:///android_asset/html/app_introduction.html", shadowOf(webView(instructions)).getLastLoadedUrl());
        assertNotNull(instructions.getAssets().open("html/app_introduction.html"));
    }

    @Test
    public void inPageLinksOpenTheAppsScreensWhenLoggedIn() {
        WebActivity loggedOut = open(new Intent().putExtra("keyUrl", server.store().origin + "/pages/a1.html"));
        WebView web = webView(loggedOut);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "eltator://pages/circle-post-create/index");
        assertEquals("请先登录", StandIn.lastToast());
        Rows.started(RegisterActivity.class);

        server.login();
        WebActivity activity = open(new Intent().putExtra("keyUrl", server.store().origin + "/pages/a1.html"));
        web = webView(activity);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "eltator://pages/circle-post-create/index");
        Rows.started(PublishPostActivity.class);
        // A circle-home link is matched by its path and its id query value, so host h5.example
        // still opens the circle screen with keyId "3" and keyType 1.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.example/pages/circle-circle-home/index?id=3");
        Intent circle = Rows.started(TopicCircleHomePageActivity.class);
        assertEquals("3", circle.getStringExtra("keyId"));
        assertEquals(1, circle.getIntExtra("keyType", 0));
        String other = server.store().origin + "/pages/member-day.html";
        // A link on the store's origin stays inside the WebView and becomes the last loaded URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other);
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
        // a link to another site goes to the browser, out of reach of the page bridge
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/offer.html");
        // The last loaded URL is unchanged, which shows the outside link was not loaded in the
        // WebView.
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
        Intent browser = StandIn.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/offer.html", browser.getDataString());

        // jumpToSpecificPage starts an Intent with the given action, limited to the app's own
        // package.
        activity.jumpToSpecificPage("com.eltator.world.action.SAMPLE", "");
        Intent jump = StandIn.nextStarted();
        assertEquals("com.eltator.world.action.SAMPLE", jump.getAction());
        assertEquals(activity.getPackageName(), jump.getPackage());
    }

    @Test
    public void browsingThirtySecondsFinishesTheTaskOncePerDay() {
        String me = server.login();
        Events events = new Events();
        // The subscriber is registered before the screen opens, so it can catch the completion
        // event.
        EventBus.getDefault().register(events);
        WebActivity activity = open(new Intent().putExtra("keyNeedShow", true).putExtra("keyId", "5")
                .putExtra("keyUrl", "https://ops.sample-travel.example/#/edu"));
        View countDown = activity.findViewById(R.id.count_down_linear);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        // At 29 seconds no task is recorded yet.
        Rows.pass(29_000);
        assertEquals(0, server.store().count("userTasks", t -> "5".equals(t.getString("taskId"))));

        // Another two seconds pass the 30-second mark. The task is recorded for this user, the
        // countdown is hidden, and a CommonEvent of type 3 is posted, the type the task center
        // reloads on.
        Rows.pass(2_000);
        StandIn.settle();
        assertEquals("任务已完成", StandIn.lastToast());
        assertEquals(View.GONE, countDown.getVisibility());
        assertNotNull(server.store().first("userTasks", t -> "5".equals(t.getString("taskId")) && me.equals(t.getString("busUserId"))));
        assertEquals(3, events.got.get(0).getType());

        // the daily limit of the task is reached: the server's remark is shown
        open(new Intent().putExtra("keyNeedShow", true).putExtra("keyId", "5").putExtra("keyUrl", "https://ops.sample-travel.example/#/edu"));
        // A second browse of the same task gets the server's refusal remark as a toast, and the
        // store still holds only one record.
        Rows.pass(31_000);
        StandIn.settle();
        assertEquals("任务次数已达上限", StandIn.lastToast());
        assertEquals(1, server.store().count("userTasks", t -> "5".equals(t.getString("taskId"))));
    }

    public static class Events {
        final List<CommonEvent> got = new ArrayList<>();

        @Subscribe
        public void on(CommonEvent event) {
            got.add(event);
        }
    }

    private static WebActivity open(Intent extras) {
        // The extras are copied onto an explicit Intent for WebActivity, so a bare Intent of
        // extras is enough for callers.
        return StandIn.launch(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtras(extras));
    }

    private static WebView webView(WebActivity activity) {
        // The WebView is added at run time as child 0 of fl_webview instead of being declared by
        // id.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.fl_webview)).getChildAt(0);
    }
}
