/*
 * main starts ApiServer, stores its URL in app.server, runs only the run test through JUnitCore,
 * prints any failure traces, stops the server and exits with 0 or 1. run advances the main looper
 * in 250 ms steps. Each step brings a newly started activity forward, reports a newly shown
 * dialog, or tries the next tap. bringToFront keeps one controller per activity class in running,
 * stopping every other activity and destroying the ones that are finishing.
 */
package com.eltator.world;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.eltator.world.ui.activity.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (./run-app): the stand-in server on a free loopback port, then WelcomeActivity with App
 * as the Application under Robolectric as the host. Time passes as for a user who waits; the user
 * taps only the views named in -Dtaps (default: agree to the rules, then skip the guide once its
 * last page shows). Each activity and dialog that comes to the front is printed and saved as a PNG
 * in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppLauncher {

    public static void main(String[] args) {
        int port = ApiServer.start();
        // Set before the test runs, so code in this JVM that reads app.server sees the server's
        // port.
        System.setProperty("app.server", "http://127.0.0.1:" + port);
        System.out.println("stand-in server: http://127.0.0.1:" + port);
        Result result = new JUnitCore().run(Request.method(AppLauncher.class, "run"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        ApiServer.stop();
        // Exit status 0 only when the run test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Overridden by -Dscreens.
     */
    private final File screens = new File(System.getProperty("screens", "target/screens"));
    /**
     * Copied into an ArrayList, because tapIfShown removes entries and the fixed-size
     * Arrays.asList list would throw on remove.
     */
    private final List<String> taps = new ArrayList<>(Arrays.asList(
            System.getProperty("taps", "tv_rule_sure,tv_skip").split(",")));
    /**
     * Keyed by activity class, so a second start of the same class reuses its controller instead
     * of building a new one.
     */
    private final Map<Class<?>, ActivityController<? extends Activity>> running = new LinkedHashMap<>();
    /**
     * Running count that prefixes file names, 01-, 02- and so on, so the files sort in the order
     * they were captured.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        screens.mkdirs();
        Activity front = bringToFront(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        Dialog shownDialog = null;
        long seconds = Long.getLong("seconds", 20);
        // seconds × 4 steps of 250 ms of looper time: 20 seconds gives 80 steps. The real 50 ms
        // sleep gives work on other threads time to finish and post back before the next idle.
        for (int step = 0; step < seconds * 4; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            // Each call consumes the next recorded start, so every started activity is handled
            // once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                front = bringToFront(next);
                shownDialog = null;
                // The step ends here because the new activity was just captured; dialogs and taps
                // wait for the next step.
                continue;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Compared by identity, so each dialog instance is reported once, and a new one is
            // reported even on the same activity.
            if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                shownDialog = dialog;
                // A further 500 ms of looper time lets the dialog lay out before its window is
                // captured.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                System.out.println("dialog:   " + describe(front, dialog));
                save(dialog.getWindow().getDecorView(), front.getClass().getSimpleName() + "-dialog");
            }
            tapIfShown(front, shownDialog);
        }
        System.out.println("front after " + seconds + " s: " + front.getClass().getName());
    }

    private Activity bringToFront(Intent intent) throws Exception {
        // Only the intent's component is used, so every started intent must name an explicit
        // class.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        for (ActivityController<? extends Activity> controller : running.values()) {
            // Finishing activities are destroyed; the rest are only stopped, so they can be
            // resumed later.
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
            } else {
                controller.pause().stop();
            }
        }
        // Destroyed controllers are dropped so running.get below cannot return one of them.
        running.values().removeIf(c -> c.get().isDestroyed());
        ActivityController<? extends Activity> controller = running.get(type);
        if (controller != null) {
            // The same instance receives the intent and goes through restart, start and resume, as
            // when a stopped activity comes back.
            controller.newIntent(intent).restart().start().resume();
        } else {
            // setup() drives a new activity through create, start, post-create, resume and
            // visible.
            controller = Robolectric.buildActivity(type, intent).setup();
            running.put(type, controller);
        }
        // 8 × 250 ms gives 2 seconds of looper time, plus real sleeps, before the screen is
        // captured.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        Activity activity = controller.get();
        System.out.println("activity: " + type.getName());
        save(activity.getWindow().getDecorView(), type.getSimpleName());
        return activity;
    }

    /**
     * Taps the next view of -Dtaps once it shows in the dialog or the front activity (the guide's
     * skip only after its auto-scroll has reached the last page).
     */
    private void tapIfShown(Activity front, Dialog dialog) {
        // Every name has already been tapped.
        if (taps.isEmpty()) return;
        int id = front.getResources().getIdentifier(taps.get(0), "id", front.getPackageName());
        // The shown dialog is searched first, so its view wins over an activity view with the same
        // id.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) view = front.findViewById(id);
        // isShown is true only when the view and all of its ancestors are visible.
        if (view == null || !view.isShown()) return;
        if (taps.get(0).equals("tv_skip")) {
            android.support.v4.view.ViewPager pager = front.findViewById(front.getResources().getIdentifier("vp_guide", "id", front.getPackageName()));
            // Example: with 3 guide pages, tv_skip is held back until the current item is 2. When
            // vp_guide is present, it must have an adapter.
            if (pager != null && pager.getCurrentItem() < pager.getAdapter().getCount() - 1) return;
        }
        // A name is removed only when its view is tapped, so names are used in order, and one that
        // never shows holds back all later ones.
        System.out.println("tap:      " + taps.remove(0));
        view.performClick();
    }

    /** The DialogFragment that shows the dialog, else the dialog's own class. */
    private static String describe(Activity front, Dialog dialog) {
        if (front instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) front).getSupportFragmentManager().getFragments()) {
                // Matched by dialog identity against each DialogFragment the front activity's
                // support manager holds.
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() == dialog) {
                    return fragment.getClass().getName() + " over " + front.getClass().getSimpleName();
                }
            }
        }
        return dialog.getClass().getName() + " over " + front.getClass().getSimpleName();
    }

    private void save(View root, String name) throws IOException {
        // A root not yet laid out has zero size and is drawn into 1080 × 1920 instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Example: the third capture of WelcomeActivity is saved as 03-WelcomeActivity.png.
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("          saved " + file.getPath());
    }
}
