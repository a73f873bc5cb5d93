/*
 * Fixed storage paths, resolved once at class load from the external storage directory: an app
 * data root with apk, image and cache subfolders, plus the DCIM folder.
 */
package com.melrovel.library;

import android.os.Environment;

import java.io.File;

public class AppPaths {
    public static boolean enabled = true;
    public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "exampledata";//默认路径
    private static final String dcimRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM";//DCIM路径
    /**
     * Subfolder paths end with a separator, so a file name can be appended directly, as in
     * imageDir + "a.jpg".
     */
    public static final String apkDir = rootDir + File.separator + "apk" + File.separator;//apk安装包路径
    public static final String imageDir = rootDir + File.separator + "image" + File.separator;
    public static final String cacheDir = rootDir + File.separator + "cache" + File.separator;//压缩等临时文件
    public static final String dcimDir = dcimRoot + File.separator;
}
