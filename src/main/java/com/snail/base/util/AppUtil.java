package com.snail.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import java.io.File;

/**
 * 描述:应用信息
 */
public class AppUtil {
    /**
     * Set once by syncDebuggable at start-up, so isDebuggable needs no Context.
     */
    private static boolean debuggable;

    public static void syncDebuggable(Context context) {
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Where DownloadService stores the package of this url:
     * <external files>/package/<url.hashCode()>.apk.
     */
    public static String getPackagePath(String url) {
        File dir = ApplicationContext.getApplicationContext().getExternalFilesDir("package");
        return new File(dir, url.hashCode() + ".apk").getAbsolutePath();
    }

    /**
     * Hands the package to the system installer. NEW_TASK lets a service or the application
     * context start it.
     */
    public static void installApk(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
