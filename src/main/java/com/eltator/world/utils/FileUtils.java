package com.eltator.world.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;

import com.eltator.world.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * Writes the bitmap into dir/name (PNG for a .png or .gif name, JPEG otherwise) and returns the
     * file's path, or null when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null || !ensureDirectory(dir)) return null;
        File file = new File(dir, name);
        Bitmap.CompressFormat format = name.endsWith(".png") || name.endsWith(".gif")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * "" when the path names a saved, non-empty file; otherwise the text to show.
     */
    public static String getSaveError(String path) {
        if (path == null) return "保存失败";
        File file = new File(path);
        return file.isFile() && file.length() > 0 ? "" : "保存失败";
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Free space on the external storage, in MB.
     */
    public static long getAvailableStorageSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes() / (1024 * 1024);
    }

    public static boolean ensureDirectory(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }
}
