/*
 * Computes BitmapFactory sample sizes: one from a requested size, and one raised so the decoded
 * image fits the device's max GL texture size, which is queried once and cached.
 */
package com.melrovel.library.pickerimage.util.image;

import android.opengl.GLES10;

/**
 * <pre>
 * Description:
 * 图片解码采样率计算
 * </pre>
 */
public class SampleSizeCalculator {

    private static int maxTextureSize = 0;

    public static int calculateInSampleSize(int width, int height, int regWidth, int regHeight) {
        int retval = 1;
        // A non-positive source size, or no requested side at all, gives 1.
        if (width <= 0 || height <= 0 || (regWidth <= 0 && regHeight <= 0)) return retval;
        // A zero requested side follows the aspect ratio: 6000x1000 at height 1080 gives width
        // 6480, so no scaling.
        if (regWidth <= 0) regWidth = (int) ((width * regHeight) / (float) height + 0.5f);
        else if (regHeight <= 0) regHeight = (int) ((height * regWidth) / (float) width + 0.5f);
        if (height > regHeight || width > regWidth) {
            final int heightRatio = Math.round((float) height / (float) regHeight);
            final int widthRatio = Math.round((float) width / (float) regWidth);
            // 4000x3000 to 1080x1920: ratios 4 and 2, so 2 is taken; 12,000,000/4 is 3,000,000,
            // within 2x1080x1920, so 2 stays.
            retval = heightRatio < widthRatio ? heightRatio : widthRatio;
            if (retval == 0) retval = 1;
            final float totalPixels = width * height;
            final float totalReqPixelsCap = regWidth * regHeight * 2;
            while (totalPixels / (retval * retval) > totalReqPixelsCap) {
                retval++;
            }
        }
        return retval;
    }

    public static final int calculateScaledSize(int original, int width, int height) {
        int nTexSize = getMaxTextureSize();
        int scale = original;
        // An unknown texture size, or both sides no larger than original, returns original
        // unchanged.
        if (nTexSize <= 0 || (width <= scale && height <= scale)) {
            return original;
        }
        while ((float) width / scale > nTexSize || (float) height / scale > nTexSize) {
            scale++;
        }
        // Width 9000 with limit 4096: 2 gives 4500, 3 gives 3000, then 3 rounds up to 4.
        scale = roundUpPowerOfTwo(scale);
        return scale;
    }

    public static final int getMaxTextureSize() {
        if (maxTextureSize > 0) {
            return maxTextureSize;
        }
        int GLES_MAX_TEXTURE_SIZE_INT = 0x0D33;
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES_MAX_TEXTURE_SIZE_INT, maxSize, 0);
        // A result of 0 is not cached, so the next call queries again.
        maxTextureSize = maxSize[0];
        return maxTextureSize;
    }

    private static final int roundUpPowerOfTwo(int original) {
        // Non-powers of two become the next power, so 3 gives 4 and 6 gives 8; powers of two and 0
        // pass unchanged.
        if ((original & (original - 1)) != 0) {
            int count = 0;
            while (original > 0) {
                original >>= 1;
                count++;
            }
            int exp = 1 << count;
            return exp;
        }
        return original;
    }

}
