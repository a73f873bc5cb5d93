package com.melrovel.library.pickerimage.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileSaver {

    /**
     * 将bitmap以JPEG格式(质量80)保存到path, isToRecycle为true时保存后回收bitmap
     *
     * @param b           bitmap
     * @param path        file path
     * @param isToRecycle recycle the bitmap afterwards
     * @return true if the file could be opened and written
     */
    public static boolean saveBitmap(Bitmap b, String path, boolean isToRecycle) {
        if (b == null || TextUtils.isEmpty(path)) {
            return false;
        }

        boolean ret = true;
        BufferedOutputStream os = null;
        try {
            FileOutputStream out = new FileOutputStream(path);
            os = new BufferedOutputStream(out);
            b.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } catch (FileNotFoundException e) {
            ret = false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (isToRecycle) {
                b.recycle();
            }
        }

        return ret;
    }
}
