/*
 * Decodes an image file at a sample size fitted to the screen. When asked, it raises that sample
 * so neither decoded side exceeds the GL texture limit. If decoding yields nothing, it retries
 * with larger samples.
 */
package com.melrovel.library.pickerimage.util.image;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.melrovel.library.util.ScreenUtils;

/**
 * <pre>
 * Description:
 * 图片缩放收缩处理
 * </pre>
 */
public class BitmapDecoder {

    public static Bitmap decodeFile(String path) {
        return decodeFileScaled(path, true);
    }

    public static Bitmap decodeFileScaled(String path, boolean doScale) {
        // 期望尺寸：很宽的图按屏幕短边定高，很高的图按屏幕短边定宽，其余按屏幕宽高
        int[][] result = {{0, ScreenUtils.screenMinSize}, {ScreenUtils.screenMinSize, 0}, {ScreenUtils.screenWidth, ScreenUtils.screenHeight}};
        // Bounds-only read; the pair is width then height.
        int[] size = getImageSize(path);
        // Threshold 5: a 5000x800 image has aspect 6.25, so only its height is tied to the
        // screen's short side and its width follows from the ratio.
        int[] result2 = pickAspectSample(size, result, 5);
        int sampleSize = SampleSizeCalculator.calculateInSampleSize(size[0], size[1], result2[0], result2[1]);
        if (doScale) {
            // Raises the sample only if a side would still exceed the max texture size, rounding
            // it up to a power of two.
            sampleSize = SampleSizeCalculator.calculateScaledSize(sampleSize, size[0], size[1]);
        }
        Bitmap b = decodeWithSampleSize(path, sampleSize);
        final int retryCount = 5;
        int nTime = retryCount;
        // 解码失败时逐步增大采样率重试
        while (b == null && nTime > 0) {
            // Five retries with sample sizes sampleSize+1 up to sampleSize+5; null if all fail.
            b = decodeWithSampleSize(path, sampleSize + retryCount - nTime + 1);
            nTime--;
        }
        return b;
    }

    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int[] result =
                {
                        options.outWidth, options.outHeight
                };
        return result;
    }

    private static int[] pickAspectSample(int[] originalSize, int[][] result, float threshold) {
        // A zero side gives aspect 0, so the screen-size target is used.
        float widthAspect = originalSize[1] == 0 ? 0 : originalSize[0] / (float) originalSize[1];
        float heightAspect = originalSize[0] == 0 ? 0 : originalSize[1] / (float) originalSize[0];

        if (widthAspect >= threshold) {
            return result[0];
        } else if (heightAspect >= threshold) {
            return result[1];
        } else {
            return result[2];
        }
    }

    public static Bitmap decodeWithSampleSize(String path, int sampleSize) {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Out of memory returns null at once, letting decodeFileScaled retry with a larger
            // sample.
            return null;
        }

        bitmap = decodeReusingBitmap(bitmap, options, path);
        return bitmap;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Bitmap decodeReusingBitmap(Bitmap bitmap, BitmapFactory.Options options, String path) {
        // 释放未被使用的inBitmap
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && bitmap != options.inBitmap && options.inBitmap != null) {
            // A reuse bitmap that was set but not returned as the result is recycled and cleared.
            options.inBitmap.recycle();
            options.inBitmap = null;
        }
        // A null decode is tried once more with the same options.
        if (bitmap == null) {
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

}
