/*
 * Reads EXIF orientation from image files and returns bitmaps turned to match, plus helpers that
 * read a file's MIME type and load a placeholder resource as an RGB_565 bitmap. rotateBitmapByExif
 * skips PNG files and leaves its input bitmap alive. correctBitmapOrientation instead recycles its
 * input once a rotated copy exists, so callers must follow the rule of the method they use.
 */
package com.melrovel.library.pickerimage.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.melrovel.library.R;
import com.melrovel.library.pickerimage.PickerManager;

import java.io.IOException;

public class BitmapOrientation {
    /**
     * 根据此文件的ExifInterface.TAG_ORIENTATION的方向对图片进行处理(png图片不处理)
     *
     * @param bitmap bitmap
     * @param path   file path
     * @return rotate bitmap
     */

    public static Bitmap rotateBitmapByExif(Bitmap bitmap, String path) {
        int degree = 0;
        String mineType = getMimeType(path);
        // No rotation when the type is unknown or PNG; only other types have their EXIF read.
        if (!TextUtils.isEmpty(mineType) && !mineType.equals("image/png")) {
            degree = getExifRotation(path);
        }
        if (degree != 0) {
            try {
                Matrix m = new Matrix();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // For 90 or 270 degrees the result has width and height swapped.
                m.setRotate(degree);

                //依照图像的大小创建 并生成同等大小的位图

                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
                return rotatedBitmap;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for degree 0 or when rotation fails; it is the same bitmap that was passed in.
        return bitmap;
    }

    /**
     * 获取文件类型
     *
     * @param path file path
     * @return the type
     */
    public static String getMimeType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: no pixels are allocated, only header fields such as outMimeType are
        // filled.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType;
    }

    public static int getExifRotation(String filePath) {
        ExifInterface exif;
        int degree = 0;

        try {
            exif = new ExifInterface(filePath);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations map to degrees; flipped or transposed orientations
            // give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        } catch (IOException e) {
            // An unreadable file gives 0.
            e.printStackTrace();
        }
        return degree;
    }

    public static Bitmap correctBitmapOrientation(String path, Bitmap ori) {
        // Returns null for a missing path or bitmap, unlike rotateBitmapByExif, which returns its
        // input.
        if (TextUtils.isEmpty(path) || ori == null) {
            return null;
        }

        Bitmap bmp = ori;
        try {
            ExifInterface exif = new ExifInterface(path);

            float degrees = exifOrientationToDegrees(
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));

            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                Bitmap bitmap =
                    Bitmap.createBitmap(ori, 0, 0, ori.getWidth(), ori.getHeight(), matrix, false);
                // The input is recycled only once the rotated copy exists, so on success the
                // caller must stop using ori and keep the returned bitmap.
                if (bitmap != null) {
                    if (ori != null && !ori.isRecycled()) {
                        ori.recycle();
                    }

                    bmp = bitmap;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Same mapping as getExifRotation, returned as a float for Matrix.postRotate.
     */
    public static float exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    public static Bitmap loadPlaceholderBitmap() {
        Bitmap bmpDrawable = null;
        try {
            // Any failure while loading or copying the resource yields null.
            bmpDrawable =
                decodeResourceRgb565(PickerManager.getInstance().getContext().getResources(), R.mipmap.bkg_square_placeholder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmpDrawable;
    }

    public static final Bitmap decodeResourceRgb565(final Resources res,
                                                    final int imageResId) {
        // drawableToBitmap returns null for drawables that are not BitmapDrawable, and the copy
        // here then throws.
        return drawableToBitmap(res.getDrawable(imageResId)).copy(Bitmap.Config.RGB_565,
            false);
    }

    public static final Bitmap drawableToBitmap(final Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null && drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();

        }
        return bitmap;
    }

}
