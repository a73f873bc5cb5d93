package com.melrovel.library.path;

import android.content.Context;
import android.text.TextUtils;

import com.melrovel.library.AppPaths;
import com.melrovel.library.util.path.StorageType;

import java.io.File;

/**
 * 存储目录管理：基础目录下按 StorageType 分子目录
 */
public class StorageManager {

    private static StorageManager instance;

    /**
     * 基础目录，以分隔符结尾。未调用 init 时为 AppPaths.rootDir
     */
    private String baseDir = AppPaths.rootDir + File.separator;

    public static synchronized StorageManager getInstance() {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    /**
     * A blank baseDir falls back to the app's external files directory, or its files directory
     * when there is no external storage.
     */
    public void init(Context context, String baseDir) {
        if (TextUtils.isEmpty(baseDir) && context != null) {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            baseDir = dir.getAbsolutePath();
        }
        if (!TextUtils.isEmpty(baseDir)) {
            this.baseDir = baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator;
        }
    }

    /**
     * 取得文件的写入路径：基础目录 + 类型子目录 + 文件名；文件名为空时返回null
     */
    public String getWritePath(String fileName, StorageType type) {
        if (TextUtils.isEmpty(fileName) || type == null) {
            return null;
        }
        return baseDir + type.getStoragePath() + fileName;
    }
}
