package com.melrovel.library.pickerimage.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * <pre>
 * Description:
 * 图片路径缓存
 * </pre>
 */
public class ImagePathCache {

    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, String> paths = new HashMap<Integer, String>();

    public static String getPath(int imageId, String defaultPath) {
        if (paths != null && paths.containsKey(imageId)) {
            // Any exception, such as a stored value shorter than the prefix, leaves the default in
            // place.
            try {
                String path = paths.get(imageId);
                if (!TextUtils.isEmpty(path)) {
                    path = path.substring("file://".length());
                    File bitmapFile = new File(path);
                    if (bitmapFile.exists()) {
                        defaultPath = paths.get(imageId);
                    }
                }
            } catch (Exception e) {

            }
        }
        return defaultPath;
    }

    public static void putPath(Integer imageId, String path) {
        paths.put(imageId, path);
    }

    public static void clear() {
        paths.clear();
    }
}
