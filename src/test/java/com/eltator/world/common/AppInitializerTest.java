package com.eltator.world.common;

import android.support.v7.app.AppCompatDelegate;

import com.eltator.world.App;
import com.eltator.world.StandIn;
import com.eltator.world.utils.PrefsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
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
    public void pushStartsOnceTheRulesWereAgreedAndTakesTheLoggedInUserAsAlias() {
        server.login();
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.putBoolean("need_set_alias", true);
        // rules not yet agreed (first start): push stays off, the alias waits
        AppInitializer.init(App.getInstance());
        assertTrue(prefs.getBoolean2("need_set_alias", false));

        prefs.putBoolean("first_open", false);
        AppInitializer.init(App.getInstance());
        assertFalse(prefs.getBoolean2("need_set_alias", true));
    }
}
