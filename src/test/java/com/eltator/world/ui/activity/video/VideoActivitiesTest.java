/*
 * Drives the three video screens: picking from the album, recording with the camera, and
 * previewing. Media plays the device media store. It is registered as the provider for
 * MediaStore.AUTHORITY, so the album's query gets its fixed rows. The camera screen hands off to
 * the system capture intent and returns the recording's path. The preview plays through
 * Robolectric's shadow MediaPlayer, which needs the file's media info registered before it is
 * used.
 */
package com.eltator.world.ui.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.Rows;
import com.melrovel.library.pickerimage.MediaImages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video screens PublishPostActivity opens: the album picker, the recorder and the preview. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivitiesTest {

    @Rule
    public StandIn server = new StandIn();

    /** The device's media store: two videos, one of them with no duration. */
    public static class Media extends MediaImages {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATE_ADDED, "_display_name"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/trip.mp4", 65000L, "1700000000", "trip.mp4"});
            // The zero-duration row is there to be dropped: the album is expected to show only one
            // item.
            cursor.addRow(new Object[]{"/sdcard/DCIM/broken.mp4", 0L, "1600000000", "broken.mp4"});
            return cursor;
        }
    }

    @Test
    public void albumListsTheVideosAndReturnsThePickedPath() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        VideoAlbumActivity activity = StandIn.launch(VideoAlbumActivity.class);
        RecyclerView grid = activity.findViewById(R.id.recycler_video_album);
        // The grid fills in the background, so the test waits until exactly one item is shown.
        StandIn.idleUntil(() -> grid.getAdapter().getItemCount() == 1);
        // 65000 ms is 65 seconds, which is shown as 01:05.
        assertEquals("01:05", Rows.text(Rows.view(grid, 0, R.id.tv_duration)));
        Rows.row(grid, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("/sdcard/DCIM/trip.mp4", shadowOf(activity).getResultIntent().getStringExtra("video_path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraReturnsTheRecordingWithResultCode1000() throws Exception {
        VideoCameraActivity activity = StandIn.launch(VideoCameraActivity.class);
        // The camera screen starts the system capture intent as soon as it opens, with no click
        // needed.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        java.io.File recorded = new java.io.File(activity.getCacheDir(), "cam.mp4");
        // A small real file is written because the reply points at it through a file Uri and the
        // screen turns that Uri back into a path.
        java.nio.file.Files.write(recorded.toPath(), new byte[]{1, 2, 3});
        String path = recorded.getAbsolutePath();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
        // The result code is 1000, not RESULT_OK, so a caller has to check for 1000 to tell a
        // recording from an album pick.
        assertEquals(1000, shadowOf(activity).getResultCode());
        assertEquals(path, shadowOf(activity).getResultIntent().getStringExtra("video_path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewPlaysTheLocalVideoAndPausesOnTap() {
        // Without media info for this path, the shadow player cannot prepare the file. Here the
        // info gives a 65000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/DCIM/trip.mp4"), new ShadowMediaPlayer.MediaInfo(65000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreViewActivity.class)
                .putExtra("videoUrl", "/sdcard/DCIM/trip.mp4").putExtra("localVideo", true);
        VideoPreViewActivity activity = StandIn.launch(VideoPreViewActivity.class, intent);
        View sign = activity.findViewById(R.id.img_play_video_preview);
        // The play sign is hidden while the video plays. A tap on the video pauses it and shows
        // the sign, and a tap on the sign plays again and hides it.
        assertEquals(View.GONE, sign.getVisibility());
        activity.findViewById(R.id.texture_video_preview).performClick();
        assertEquals(View.VISIBLE, sign.getVisibility());
        sign.performClick();
        assertEquals(View.GONE, sign.getVisibility());
    }
}
