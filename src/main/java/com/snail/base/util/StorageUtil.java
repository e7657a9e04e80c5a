package com.snail.base.util;

import android.content.Context;

import java.io.File;

/**
 * 描述:存储目录
 */
public class StorageUtil {

    /**
     * The app's external cache directory, or the internal one while external storage is not
     * available.
     */
    public static String getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The app's external files directory, or the internal one while external storage is not
     * available.
     */
    public static String getFilesDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
