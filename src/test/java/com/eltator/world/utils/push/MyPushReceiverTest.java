/*
 * Checks how the push receiver turns notifications and alias results into app behaviour. open
 * builds a notification whose extras are a JSON string and hands it to onNotifyMessageOpened with
 * the application as context. It then returns the next activity start the receiver made, so each
 * test reads the target screen, extras and flags from that intent. The table test covers one
 * target per type, and the home test feeds a type 4 push back into a running MainActivity. The
 * alias test reads the alias the receiver stored in PrefsManager under key_alias.
 */
package com.eltator.world.utils.push;

import android.content.Intent;

import com.eltator.world.MainActivity;
import com.eltator.world.StandIn;
import com.eltator.world.ui.activity.action.ActionDetailActivity;
import com.eltator.world.ui.activity.circle.ImagePostDetailActivity;
import com.eltator.world.ui.activity.circle.VideoPostDetailActivity;
import com.eltator.world.ui.activity.homepage.DiscoveryImageActivity;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;
import com.eltator.world.ui.activity.travel_manager.CustomizedProductActivity;
import com.eltator.world.ui.activity.travel_manager.ManagerHomePageActivity;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.fragment.HomePageFragment;
import com.eltator.world.utils.PrefsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyPushReceiverTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void anOpenedNotificationOpensTheScreenOfItsType() {
        // Each case holds type, subType and the expected screen; a null subType is written as JSON
        // null, not left out.
        Object[][] cases = {
                {"1", "1", ImagePostDetailActivity.class},
                {"1", "2", VideoPostDetailActivity.class},
                {"2", null, TopicCircleHomePageActivity.class},
                {"3", "2", DiscoveryImageActivity.class},
                {"5", null, ManagerHomePageActivity.class},
                {"6", null, CustomizedProductActivity.class},
                {"7", null, ActionDetailActivity.class},
        };
        for (Object[] c : cases) {
            // For the case {"2", null} this builds {"type":"2","subType":null,"id":"9"}, so every
            // started intent should carry keyId "9".
            Intent intent = open("{\"type\":\"" + c[0] + "\",\"subType\":" + (c[1] == null ? "null" : "\"" + c[1] + "\"") + ",\"id\":\"9\"}");
            assertEquals(((Class<?>) c[2]).getName(), intent.getComponent().getClassName());
            assertEquals("9", intent.getStringExtra("keyId"));
            // The context is the application, not an activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Here subType is left out of the JSON entirely; a topic push still gets an int keyType of
        // 1.
        Intent topic = open("{\"type\":\"2\",\"id\":\"4\"}");
        assertEquals(1, topic.getIntExtra("keyType", 0));
        // A type 3 push passes its subType on as a String keyType, unlike the int used for topics.
        assertEquals("2", open("{\"type\":\"3\",\"subType\":\"2\",\"id\":\"4\"}").getStringExtra("keyType"));

        // Type 8 matches no case above; the receiver is expected to start nothing, so nextStarted
        // gives null.
        open("{\"type\":\"8\",\"id\":\"4\"}");
        assertNull(StandIn.nextStarted());
    }

    @Test
    public void aHomePushBringsTheRunningAppToItsHomeTab() {
        server.login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.settle();
        // Switching to tab 1 first means the later check can pass only if the push moved the app
        // back to the home tab.
        Rows.tab(main.get(), 1).performClick();
        StandIn.settle();

        Intent home = open("{\"type\":\"4\"}");
        assertEquals(1, home.getIntExtra("keyType", 0));
        main.newIntent(home);                                              // MainActivity is singleTask
        StandIn.settle();
        assertTrue(Rows.visible(main.get().getSupportFragmentManager()) instanceof HomePageFragment);
    }

    @Test
    public void theAliasResultIsKept() {
        JPushMessage result = new JPushMessage();
        result.setAlias("1");
        new MyPushReceiver().onAliasOperatorResult(RuntimeEnvironment.getApplication(), result);
        // The stored value must be the alias set on the result, here "1".
        assertEquals("1", PrefsManager.getInstance().getString("key_alias"));
    }

    /** Opens the notification as JPush does, from the receiver's (non-activity) context. */
    private static Intent open(String extras) {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = extras;
        new MyPushReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), message);
        return StandIn.nextStarted();
    }
}
