/*
 * Follows the app's start-up path. WelcomeActivity shows the rules dialog on a first start and
 * always goes on to GuideActivity. Skipping the guide opens MainActivity on its home tab, and the
 * tabs of MainActivity behave differently depending on login. The "first_open" preference is what
 * stops the rules dialog on later starts. It is shared within a test, so each test builds a second
 * WelcomeActivity to check that the dialog no longer appears.
 */
package com.eltator.world.ui.activity.welcome;

import android.content.Intent;

import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.homepage.GuideActivity;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.ui.fragment.HomePageFragment;
import com.eltator.world.ui.fragment.PrivilegeFragment;
import com.eltator.world.ui.fragment.SocialCircleFragment;
import com.eltator.world.ui.fragment.UserPageFragment;
import com.eltator.world.ui.view.dialog.RuleExplainDialog;
import com.eltator.world.utils.PrefsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void firstStartShowsTheRulesAndAgreeingOpensTheGuide() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the clock so the welcome screen's delayed step has run before the dialog is
        // looked for.
        Rows.pass(1600);
        RuleExplainDialog dialog = (RuleExplainDialog) welcome.getSupportFragmentManager().findFragmentByTag("rule_explain");
        assertNotNull(dialog);

        // Agreeing opens the guide and finishes the welcome screen.
        dialog.getDialog().findViewById(R.id.tv_rule_sure).performClick();
        Rows.started(GuideActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void agreeingThenLeavingTheGuideWithBackSkipsTheRulesNextTime() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Rows.pass(1600);
        RuleExplainDialog dialog = (RuleExplainDialog) welcome.getSupportFragmentManager().findFragmentByTag("rule_explain");
        dialog.getDialog().findViewById(R.id.tv_rule_sure).performClick();
        // The guide is built from the intent that was actually started and left with back, so the
        // test proves that agreeing is enough and no further step is needed.
        Robolectric.buildActivity(GuideActivity.class, Rows.started(GuideActivity.class)).setup().get().onBackPressed();

        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Rows.pass(1600);
        // On the second start the dialog is never added, yet the guide still opens.
        assertEquals(null, again.getSupportFragmentManager().findFragmentByTag("rule_explain"));
        Rows.started(GuideActivity.class);
    }

    @Test
    public void refusingTwiceStillOpensTheGuideAndSkipsTheRulesNextTime() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Rows.pass(1600);
        RuleExplainDialog dialog = (RuleExplainDialog) welcome.getSupportFragmentManager().findFragmentByTag("rule_explain");
        // The first cancel does not close the flow. Only the second cancel goes on to the guide.
        dialog.getDialog().findViewById(R.id.tv_rule_cancel).performClick();
        dialog.getDialog().findViewById(R.id.tv_rule_cancel).performClick();
        Rows.started(GuideActivity.class);
        // getBoolean defaults to true, so a false value proves the flag was written.
        assertFalse(PrefsManager.getInstance().getBoolean("first_open", true));

        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Rows.pass(1600);
        assertEquals(null, again.getSupportFragmentManager().findFragmentByTag("rule_explain"));
        Rows.started(GuideActivity.class);
    }

    @Test
    public void guideSkipOpensMainWithItsHomeTab() {
        GuideActivity guide = StandIn.launch(GuideActivity.class);
        guide.findViewById(R.id.tv_skip).performClick();
        Intent main = Rows.started(MainActivity.class);

        MainActivity activity = StandIn.launch(MainActivity.class, main);
        // The home fragment is the one visible when MainActivity starts from the guide.
        assertTrue(Rows.visible(activity.getSupportFragmentManager()) instanceof HomePageFragment);
    }

    @Test
    public void loggedOutTabTwoOpensTheLoginScreen() {
        MainActivity activity = StandIn.launch(MainActivity.class);
        // Tab index 1 needs a login. With no one logged in it opens RegisterActivity and the home
        // tab stays visible.
        Rows.tab(activity, 1).performClick();
        Rows.started(RegisterActivity.class);
        assertTrue(Rows.visible(activity.getSupportFragmentManager()) instanceof HomePageFragment);
    }

    @Test
    public void loggedInEachTabShowsItsPage() {
        server.login();
        MainActivity activity = StandIn.launch(MainActivity.class);
        Class<?>[] pages = {HomePageFragment.class, SocialCircleFragment.class, PrivilegeFragment.class, UserPageFragment.class};
        // The loop runs from the last tab down to the first, so every click is a change from
        // another tab. This includes home at index 0, which is already showing after launch.
        for (int i = 3; i >= 0; i--) {
            Rows.tab(activity, i).performClick();
            StandIn.settle();
            assertTrue(pages[i].getSimpleName(), pages[i].isInstance(Rows.visible(activity.getSupportFragmentManager())));
        }
    }
}
