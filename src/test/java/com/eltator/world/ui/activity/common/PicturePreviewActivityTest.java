/*
 * These tests cover PicturePreviewActivity. The screen is opened with a "keyUrl" list and a
 * "keyPos" index, and saving a picture writes it under AppPaths.dcimDir and then broadcasts a
 * media-scan request. Reselecting a picture hands the picker's path back with result code 100. The
 * preview helper builds the intent, and click searches a view tree for a label and taps it.
 */
package com.eltator.world.ui.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.melrovel.library.AppPaths;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PicturePreviewActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void saveDownloadsTheShownPictureIntoDcimAndAsksForAMediaScan() {
        String url = server.store().origin + "/files/discover-2b.png";
        Intent intent = preview(Arrays.asList(server.store().origin + "/files/discover-2a.png", url), 1);
        PicturePreviewActivity activity = StandIn.launch(PicturePreviewActivity.class, intent);
        // The indicator is 1-based: position 1 of 2 URLs shows "2/2".
        assertEquals("2/2", ((TextView) activity.findViewById(com.melrovel.library.R.id.tv_preview_indicator)).getText().toString());

        activity.findViewById(com.melrovel.library.R.id.tv_preview_save).performClick();
        // Saving finishes asynchronously, so the test idles until the success toast appears.
        StandIn.idleUntil(() -> activity.getString(R.string.text_save_local_success).equals(StandIn.lastToast()));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the scan request, and its data path is the saved file, which gets
        // a ".jpeg" name even though the source is a PNG.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertTrue(saved.getPath().startsWith(AppPaths.dcimDir));
        assertTrue(saved.getName().endsWith(".jpeg"));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void saveFromThePublishPreviewPutsTheLocalPhotoIntoDcim() throws Exception {
        // Writes a real 8x8 PNG to the cache directory so the preview shows a local file path
        // instead of a URL.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = preview(Arrays.asList(photo.getPath()), 0);     // as PublishPost opens it
        intent.putExtra("showTop", false);
        intent.putExtra("type", 2);
        PicturePreviewActivity activity = StandIn.launch(PicturePreviewActivity.class, intent);

        activity.findViewById(com.melrovel.library.R.id.tv_preview_save).performClick();
        StandIn.idleUntil(() -> activity.getString(R.string.text_save_local_success).equals(StandIn.lastToast()));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        File saved = new File(broadcasts.get(broadcasts.size() - 1).getData().getPath());
        assertTrue(saved.getPath().startsWith(AppPaths.dcimDir));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void reselectHandsThePickedPictureBackWithResultCode100() {
        Intent intent = preview(Arrays.asList(server.store().origin + "/files/discover-2a.png"), 0);
        // With showTop true and type 1 the more-actions button is present, and its sheet offers
        // the reselect entry.
        intent.putExtra("showTop", true);
        intent.putExtra("type", 1);
        PicturePreviewActivity activity = StandIn.launch(PicturePreviewActivity.class, intent);
        activity.findViewById(com.melrovel.library.R.id.img_more_action).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(click(sheet.getWindow().getDecorView(), "重新选择"));

        // Answering the picker with RESULT_OK and a file_path makes the preview finish with code
        // 100 and the same path.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Intent picked = new Intent().putExtra("file_path", "/sdcard/picked.jpg");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals("/sdcard/picked.jpg", shadowOf(activity).getResultIntent().getStringExtra("file_path"));
        assertTrue(activity.isFinishing());
    }

    private static Intent preview(List<String> urls, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturePreviewActivity.class);
        // Copied into an ArrayList because putExtra takes an ArrayList for a list of strings.
        intent.putExtra("keyUrl", new ArrayList<>(urls));
        intent.putExtra("keyPos", position);
        return intent;
    }

    /**
     * Depth-first search that taps the first TextView whose text equals the given label and
     * returns false when none matches; contentEquals compares the label with any CharSequence,
     * styled text included.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
