/*
 * Builds a file-provider authority by appending a fixed suffix to the package name.
 */
package com.melrovel.library.util;

import android.content.Context;

public class FileProviderUtils {

    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".generic.file.provider";
    }

}
