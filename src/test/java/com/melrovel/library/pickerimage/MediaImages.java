package com.melrovel.library.pickerimage;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.eltator.world.StandIn;
import com.melrovel.library.R;

import org.robolectric.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.*;

import javax.imageio.ImageIO;

/**
 * Test support: the device's media store (authority "media") with images placed as real PNG files on
 * Robolectric's external storage, and the picker screen's albums and images.
 */
public class MediaImages extends ContentProvider {

    private static final List<Object[]> rows = new ArrayList<>();

    /** Registers the media store, empty. */
    public static void install() {
        rows.clear();
        Robolectric.setupContentProvider(MediaImages.class, "media");
    }

    /** Writes a PNG into DCIM/bucket and lists it in the media store (newest first); returns its path. */
    public static String place(String bucket, String name) {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + bucket + "/" + name);
        file.getParentFile().mkdirs();
        writePng(file);
        rows.add(0, new Object[]{rows.size() + 1, file.getAbsolutePath(), bucket, file.length()});
        return file.getAbsolutePath();
    }

    /** A small PNG whose pixels depend on the file name, so each upload has its own content key. */
    public static void writePng(File file) {
        BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        int seed = file.getName().hashCode() & 0xff;
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 60; y++) {
                image.setRGB(x, y, (x * 3) << 16 | (y * 4) << 8 | seed);
            }
        }
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the album at position on the picker screen and returns its image grid. */
    public static GridView openAlbum(Activity picker, int position) {
        ListView albums = picker.findViewById(R.id.picker_image_folder_listView);
        StandIn.idleUntil(() -> albums.getAdapter() != null);
        albums.performItemClick(albums.getAdapter().getView(position, null, albums), position, position);
        StandIn.settle();
        return picker.findViewById(R.id.picker_images_gridview);
    }

    public static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean thumbnails = uri.getPath().contains("thumbnails");
        MatrixCursor cursor = new MatrixCursor(thumbnails ? new String[]{"image_id", "_data"}
                : new String[]{"_id", "_data", "bucket_display_name", "_size"});
        for (Object[] row : rows) {
            cursor.addRow(thumbnails ? new Object[]{row[0], row[1]} : row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
