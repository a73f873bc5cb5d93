package com.eltator.world;

import com.eltator.world.entity.tab.user.UserLoginInfoJson;
import com.eltator.world.utils.PrefsManager;
import com.melrovel.library.pickerimage.PickerManager;
import com.melrovel.library.util.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartsWithItsSetUp() {
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        // AppInitializer: the picker holds the app (the first one of this JVM: it keeps its first
        // context) and the scaled sizes are no longer 0.
        assertTrue(PickerManager.getInstance().getContext() instanceof App);
        assertTrue(ScreenUtils.toScaledPx(10) > 0);
    }

    @Test
    public void prefsKeepAndClearTheLoggedInUser() {
        PrefsManager prefs = PrefsManager.getInstance();
        UserLoginInfoJson.DataBean.UserInfoBean user = new UserLoginInfoJson.DataBean.UserInfoBean();
        user.setId("7");
        user.setUserType("0");
        prefs.setUserToken("t-1");
        prefs.setUserInfo(user);
        assertEquals("t-1", prefs.getUserToken());
        assertEquals("7", prefs.getUserInfo().getId());

        prefs.clearUserData();
        assertEquals("", prefs.getUserToken());
        assertNull(prefs.getUserInfo());

        // Stored user info that no longer parses reads as none.
        prefs.putString("spUserInfo", "{not json");
        assertNull(prefs.getUserInfo());
        assertNotNull(prefs.getPreferences());
    }
}
