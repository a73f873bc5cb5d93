package com.eltator.world.common;

import android.support.v7.app.AppCompatDelegate;

import com.eltator.world.App;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.Rows;
import com.eltator.world.ui.activity.welcome.WelcomeActivity;
import com.eltator.world.ui.view.dialog.RuleExplainDialog;
import com.eltator.world.utils.PrefsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void theAppIsDayModeAndIgnoresTheSystemFontScale() {
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        RuntimeEnvironment.setFontScale(1.3f);
        assertEquals(1f, App.getInstance().getResources().getConfiguration().fontScale, 0f);
    }

    @Test
    public void pushStartsAtLaterStartsOnlyOnceTheRulesWereAgreed() {
        server.login();
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.putBoolean("need_set_alias", true);
        // refused twice (不同意, 仍不同意): the next start leaves push off, the alias waits
        answerTheRules(R.id.tv_rule_cancel, R.id.tv_rule_cancel);
        AppInitializer.init(App.getInstance());
        assertTrue(prefs.getBoolean("need_set_alias", false));

        // on a new install the rules are agreed: push starts at the next start and takes the user as alias
        prefs.putBoolean("first_open", true);
        answerTheRules(R.id.tv_rule_sure);
        AppInitializer.init(App.getInstance());
        assertFalse(prefs.getBoolean("need_set_alias", true));
    }

    /** A start's welcome screen, and the rules dialog's buttons tapped in turn. */
    private static void answerTheRules(int... buttons) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Rows.pass(1600);
        RuleExplainDialog dialog = (RuleExplainDialog) welcome.getSupportFragmentManager().findFragmentByTag("rule_explain");
        for (int button : buttons) dialog.getDialog().findViewById(button).performClick();
    }
}
