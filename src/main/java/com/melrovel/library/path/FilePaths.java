/*
 * Resolves a file name and storage type to a write path through the StorageManager singleton,
 * which setBaseDir initialises with a context and base directory, and creates that path's parent
 * directory before returning it.
 */
package com.melrovel.library.path;

import android.content.Context;
import android.text.TextUtils;

import com.melrovel.library.util.path.StorageType;

import java.io.File;

public class FilePaths {

    public static void setBaseDir(Context context, String baseDir) {
        StorageManager.getInstance().init(context, baseDir);
    }

    public static String getPath(String fileName, StorageType type) {
        return resolvePath(null, fileName, type, false);
    }

    private static String resolvePath(Context context, String fileName, StorageType type, boolean share) {
        String newPath = StorageManager.getInstance().getWritePath(fileName, type);
        // A null or empty path from StorageManager is passed on as null, so callers must handle a
        // null result.
        if (TextUtils.isEmpty(newPath)) {
            return null;
        } else {
            // 确保父目录存在
            File parentFileName = new File(newPath).getParentFile();
            // Only the parent directory is created here; the file itself is left for the caller to
            // write.
            if (parentFileName != null && !parentFileName.exists()) {
                parentFileName.mkdirs();
            }
            return newPath;
        }
    }
}
