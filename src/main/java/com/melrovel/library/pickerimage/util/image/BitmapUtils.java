/*
 * Small bitmap helpers: snapshot a view, compress under a byte limit, and build a timestamped
 * name.
 */
package com.melrovel.library.pickerimage.util.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        // Uses the view's current size; the view must be laid out, because a zero width or height
        // makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);
        // White fill first, so transparent parts of the view come out white.
        c.drawColor(Color.WHITE);
        view.draw(c);
        return b;
    }

    public static byte[] compressToLimit(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.PNG, options, baos);
        // PNG first, then JPEG at quality 100, 90 and so on down to 20; the loop stops before
        // trying 10, so the returned bytes may still exceed maxBytes.
        while (baos.toByteArray().length > maxBytes) {
            if (options == 10) {
                break;
            }

            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        return baos.toByteArray();
    }

    public static String buildTimestampName(String prefix) {
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return prefix + System.currentTimeMillis();
        }
    }

}
