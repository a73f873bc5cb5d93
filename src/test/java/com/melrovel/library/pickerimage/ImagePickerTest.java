/*
 * Runs the image picker library end to end against a test media store. setUp lists three PNGs in
 * two albums and creates a plain host activity. Each test opens the picker through the action
 * sheet or pickImage, and openPicker checks the request the host started, then launches
 * PickImageActivity from that intent. Taps on album and grid rows act for the user. The result is
 * read back from the picker's shadow: the chosen paths in file_path and photo_list, and in
 * from_local whether the image came straight from local storage. The camera and crop paths also
 * feed a result back into the picker, as the camera or CropImageActivity would.
 */
package com.melrovel.library.pickerimage;

import com.eltator.world.ui.Rows;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.eltator.world.StandIn;
import com.melrovel.library.R;
import com.melrovel.library.pickerimage.activity.CropImageActivity;
import com.melrovel.library.pickerimage.activity.PickImageActivity;
import com.melrovel.library.pickerimage.model.ImageItem;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    private Activity host;
    private String a, b, c;

    @Before
    public void setUp() {
        // install empties the rows and registers the provider, so images placed by an earlier test
        // do not carry over into this one.
        MediaImages.install();
        // place puts each new image first, so the store's order is c, b, a: Screenshots holds c,
        // and Camera holds b then a.
        a = MediaImages.place("Camera", "a.png");
        b = MediaImages.place("Camera", "b.png");
        c = MediaImages.place("Screenshots", "c.png");
        // A bare Activity is enough as host, since the tests only read what it started for a
        // result.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen the sheet item (or a direct pick) started for the host's request. */
    private PickImageActivity openPicker(int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The request code must come back unchanged, or the host could not match the result to its
        // request.
        assertEquals(requestCode, started.requestCode);
        assertEquals(PickImageActivity.class.getName(), started.intent.getComponent().getClassName());
        // The picker is launched from the very intent the host started, so the options travel as
        // the app would send them.
        return StandIn.launch(PickImageActivity.class, started.intent);
    }

    @SuppressWarnings("unchecked")
    static List<ImageItem> photos(Intent result) {
        // photo_list comes back as a Serializable; the cast to a list of ImageItem is unchecked,
        // so a wrong element type would fail only where an element is used.
        return (List<ImageItem>) result.getSerializableExtra("photo_list");
    }

    @Test
    public void pickOneImageFromTheAlbum() {
        ImagePicker.PickOptions options = new ImagePicker.PickOptions();   // as ExpertInfo picks an avatar
        options.maxCount = 1;
        options.cropMode = false;
        options.enableCrop = false;
        ImagePicker.showPickDialog(host, 1, options);
        Rows.sheet("从相册选择");
        PickImageActivity picker = openPicker(1);

        ListView albums = picker.findViewById(R.id.picker_image_folder_listView);
        StandIn.idleUntil(() -> albums.getAdapter() != null);
        assertEquals(2, albums.getAdapter().getCount());                  // Screenshots, Camera
        // Album 1 is Camera, holding b at position 0 and a at position 1.
        GridView grid = MediaImages.openAlbum(picker, 1);
        assertEquals(2, grid.getAdapter().getCount());
        MediaImages.tap(grid, 0);
        // With maxCount 1 this second tap is refused with the limit toast, and b stays the one
        // chosen image.
        MediaImages.tap(grid, 1);
        assertEquals("最多只能选择1张图片", StandIn.lastToast());
        // The nav bar's edit text acts as the done button that returns the selection.
        picker.findViewById(R.id.tv_nav_bar_edit).performClick();

        ShadowActivity result = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertTrue(result.getResultIntent().getBooleanExtra("from_local", false));
        assertEquals(b, result.getResultIntent().getStringExtra("file_path"));   // newest first
        assertEquals(1, photos(result.getResultIntent()).size());
    }

    @Test
    public void pickSeveralUpToTheLimitAcrossAlbums() {
        ImagePicker.PickOptions options = new ImagePicker.PickOptions();   // as PublishProduct with 7 photos
        options.maxCount = 2;
        ImagePicker.showPickDialog(host, 1, options);
        Rows.sheet("从相册选择");
        PickImageActivity picker = openPicker(1);

        GridView grid = MediaImages.openAlbum(picker, 1);
        MediaImages.tap(grid, 0);
        MediaImages.tap(grid, 1);
        // The done label counts chosen over allowed, here 2 of 2 after b and a.
        assertEquals("完成(2/2)", ((android.widget.TextView) picker.findViewById(R.id.tv_nav_bar_edit)).getText().toString());
        // Tapping a chosen image again removes it, leaving b and freeing one slot for the other
        // album.
        MediaImages.tap(grid, 1);          // un-choose a
        picker.onBackPressed();                                            // back to the albums
        StandIn.settle();
        // Album 0 is Screenshots, whose only image is c.
        grid = MediaImages.openAlbum(picker, 0);
        MediaImages.tap(grid, 0);          // c
        picker.findViewById(R.id.tv_nav_bar_edit).performClick();

        List<ImageItem> picked = photos(shadowOf(picker).getResultIntent());
        assertEquals(2, picked.size());
        // The list keeps the order of choosing, b before c, across both albums.
        assertEquals(b, picked.get(0).getAbsolutePath());
        assertEquals(c, picked.get(1).getAbsolutePath());
    }

    /**
     * Options with the photo path under this test's external storage: AppPaths keeps the storage root
     * of the first test in a JVM that runs many, and the camera's FileProvider shares only the current one.
     */
    private static ImagePicker.PickOptions camera() {
        ImagePicker.PickOptions options = new ImagePicker.PickOptions();
        // nanoTime gives each call its own file name, so the two camera runs in one test do not
        // share a photo file.
        options.outputPath = new File(android.os.Environment.getExternalStorageDirectory(),
                "exampledata/temp/" + System.nanoTime() + ".jpg").getAbsolutePath();
        return options;
    }

    @Test
    public void cameraPathReturnsThePhotoOrCropsIt() {
        ImagePicker.PickOptions options = camera();
        options.enableCrop = false;
        ImagePicker.showPickDialog(host, 3, options);
        Rows.sheet("拍照");
        PickImageActivity picker = openPicker(3);
        // Choosing the camera row makes the picker itself start the capture for a result, which
        // the test then answers.
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the device's camera writes the photo where it was asked to, and answers OK
        MediaImages.writePng(new File(options.outputPath));
        // With enableCrop off, an OK from the camera ends the pick at once with the photo at
        // outputPath.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent result = shadowOf(picker).getResultIntent();
        assertTrue(result.getBooleanExtra("from_local", false));
        assertEquals(options.outputPath, result.getStringExtra("file_path"));

        // a cancelled camera ends the pick without a result
        ImagePicker.showPickDialog(host, 5, camera());
        Rows.sheet("拍照");
        // The second run uses request code 5, so openPicker proves this new request was the one
        // started.
        picker = openPicker(5);
        camera = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        assertFalse(shadowOf(picker).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void cropModePicksOneAndSavesTheCrop() {
        ImagePicker.PickOptions options = new ImagePicker.PickOptions();   // as PersonalData picks an avatar
        options.cropMode = true;
        // cropWidth reaches the crop screen as the outputX extra, checked below as 36.
        options.cropWidth = 36;
        options.cropHeight = 36;
        // pickImage opens the album picker directly, without the action sheet, under request code
        // 2.
        ImagePicker.pickImage(host, 2, options);
        PickImageActivity picker = openPicker(2);
        // Album 1 position 0 is b; in crop mode this one tap moves straight on to cropping.
        MediaImages.tap(MediaImages.openAlbum(picker, 1), 0);

        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(b, crop.intent.getStringExtra("src-file"));
        assertEquals(36, crop.intent.getIntExtra("outputX", 0));
        CropImageActivity cropper = StandIn.launch(CropImageActivity.class, crop.intent);
        // The crop screen's done button writes the crop to options.outputPath, which the length
        // check then finds non-empty.
        cropper.findViewById(R.id.tv_nav_bar_edit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertTrue(new File(options.outputPath).length() > 0);

        // The crop's OK is handed back to the picker as if the crop screen had returned it.
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, null);
        Intent result = shadowOf(picker).getResultIntent();
        // The default of true makes this fail if the extra is missing, so it proves from_local is
        // set false for a cropped image.
        assertFalse(result.getBooleanExtra("from_local", true));
        assertEquals(options.outputPath, result.getStringExtra("file_path"));
    }
}
