/*
 * Saves camera bitmaps as JPEG files in a folder on external storage, and deletes files by path.
 * saveBitmap sets the static folder name and asks getSaveDirectory for the directory, which
 * builds, creates and caches it in static state. It then writes a file named with a timestamp
 * there.
 */
package com.cjt2325.cameralibrary.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Useful Utils of file
 */
public class FileUtil {

    private final static File externalStorageDir = Environment.getExternalStorageDirectory();//应该不可能为null
    // 图片要保存的文件夹
    private static String cacheDir = "", folderName = "JCamera";

    /**
     * Builds and creates the directory only on the first call, while cacheDir is empty. Every
     * later call returns that cached path, whatever folderName holds by then.
     */
    private static String getSaveDirectory() {
        if (cacheDir.equals("")) {
            cacheDir = externalStorageDir.getAbsolutePath() + File.separator + "exampleapp" + File.separator + folderName;
            File saveDir = new File(cacheDir);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
        }
        return cacheDir;
    }

    /**
     * 保存拍照功能的bitmap
     *
     * @param bitmap the bitmap which you want to save
     */
    public static String saveBitmap(String module, Bitmap bitmap) {
        folderName = module;
        String fileDirectory = getSaveDirectory();
        // A millisecond timestamp names the file, so a value of 12345 gives picture_12345.jpg
        // inside the save directory.
        String currentDate = System.currentTimeMillis() + "";
        String path = fileDirectory + File.separator + "picture_" + currentDate + ".jpg";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // Quality 100 is the highest JPEG setting. A null bitmap throws here and is not
            // caught, since only IOException is handled.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // An empty string tells the caller that the write failed.
            path = "";
        } finally {
            // Closes the underlying stream when an exception skipped bos.close().
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return path;
    }

    /**
     * Returns false both when nothing exists at the path and when deletion fails.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }
}
