/*
 * Builds two media store queries for external storage, one over thumbnails and one over all
 * images, returning the raw Cursor for the caller to read and close.
 */
package com.melrovel.library.pickerimage.query;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * 媒体库查询
 */
public class ImageQueryHelper {

    /**
     * 缩略图：列 image_id、_data
     */
    public static Cursor queryImages(Context context) {
        String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        // No selection and no sort order, so every thumbnail row is returned in the provider's
        // order; ContentResolver.query can return null.
        return context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
    }

    /**
     * 全部图片，新的在前：列 _id、_data、bucket_display_name、_size
     */
    public static Cursor queryAlbumBuckets(Context context) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE};
        // Sorted by DATE_ADDED descending, so the most recently added image comes first.
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }
}
