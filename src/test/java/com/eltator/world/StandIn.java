package com.eltator.world;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.eltator.world.entity.tab.user.UserLoginInfoJson;
import com.eltator.world.network.HttpClientManager;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;
import com.melrovel.library.pickerimage.PickerManager;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.ApiServer;
import standin.Store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the stand-in server in-process on a free port with the app's one setting pointed
 * at it (a fresh store from the seed for each test), a logged-in user, and waiting for replies.
 */
public class StandIn extends ExternalResource {

    public static final String phone = "13800000001";

    private String savedServer;

    @Override
    protected void before() {
        ApiServer.stop();
        savedServer = System.getProperty("app.server");
        System.setProperty("app.server", "http://127.0.0.1:" + ApiServer.start());
    }

    @Override
    protected void after() {
        ApiServer.stop();
        // Back to the build's setting (a closed loopback port), which the next App sees at its start.
        System.setProperty("app.server", savedServer);
        // A process holds one App; a JVM running many tests holds many. The singletons that keep
        // the last App's preferences and subscribers start again for the next test.
        reset(PrefsManager.class, "instance");
        reset(EventBus.class, "defaultInstance");
        reset(PickerManager.class, "instance");         // and the screen metrics it reads at its start
        reset(ToastUtils.class, "toast");               // a toast made with the last App's context
        // FileProvider keeps the first App's storage roots.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void reset(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public Store store() {
        return ApiServer.store();
    }

    /**
     * Stores a token and user info for the phone as the login screens do, and returns the user id.
     */
    public String login(String phone) {
        String token = store().login(phone);
        UserLoginInfoJson.DataBean.UserInfoBean user = JSON.toJavaObject(store().userByPhone(phone),
                UserLoginInfoJson.DataBean.UserInfoBean.class);
        PrefsManager.getInstance().setUserToken(token);
        PrefsManager.getInstance().setUserInfo(user);
        return user.getId();
    }

    public String login() {
        return login(phone);
    }

    /** Whether the store holds user from's follow of user to. */
    public boolean follows(String from, String to) {
        return store().first("follows", f -> from.equals(f.getString("busUserId")) && to.equals(f.getString("favoriteUserId"))) != null;
    }

    /**
     * Runs the main looper (where replies land) until the condition holds, for at most 15 s.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met within 15 s");
    }

    /**
     * Lets replies in flight land: idles the main looper for half a second, and on while the app has
     * requests in flight.
     */
    public static void settle() {
        // At least half a second; longer while the app's requests are still in flight (a slow
        // machine), at most 10 s.
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 500
                || (requestsInFlight() && System.currentTimeMillis() - start < 10000)) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean requestsInFlight() {
        try {
            Field client = HttpClientManager.class.getDeclaredField("httpClient");
            client.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) client.get(HttpClientManager.getInstance())).dispatcher();
            return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    public static <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
