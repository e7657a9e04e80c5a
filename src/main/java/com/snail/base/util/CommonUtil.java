package com.snail.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.snail.base.log.L;

import java.io.File;
import java.io.IOException;

/**
 * 描述:常用工具
 */
public class CommonUtil {

    /**
     * Rounded to the nearest pixel: 47dp at density 3 gives 141.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Screen width in pixels.
     */
    public static int getDeviceWidth() {
        return ApplicationContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static int getDeviceHeight() {
        return ApplicationContext.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The ANDROID_ID, or Build.SERIAL where the system gives none. Never null, since it is sent as
     * a request header.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? Build.SERIAL : id;
    }

    /**
     * The versionName, or "" if it cannot be read. Never null, since it is sent as a request
     * header.
     */
    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The versionCode, or 0 if it cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The name of the process this runs in, e.g. the package name for the main process; null if
     * the system does not list it.
     */
    public static String getProcessName() {
        ActivityManager manager = (ActivityManager) ApplicationContext.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        if (manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * A mainland mobile number: 11 digits, "1" then 3 to 9, e.g. 13800138000.
     */
    public static boolean checkCellphone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * True only for a non-empty string of digits.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("\\d+");
    }

    public static boolean checkUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Creates the file and its parent directories. With clear, an existing file is deleted first,
     * so the file returned is empty.
     */
    public static File createFile(String path, boolean clear) throws IOException {
        File file = new File(path);
        if (clear && file.exists()) {
            file.delete();
        }
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Hides the keyboard of whichever view has the focus; does nothing when none has it.
     */
    public static void hideInputMethod(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            hideInputMethod(activity, view.getWindowToken());
        }
    }

    public static void hideInputMethod(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * null becomes "", so the result can be shown as is.
     */
    public static String isNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * 0 for null, empty or non-numeric input, e.g. a preference that was never set.
     */
    public static int toInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same as BitmapUtil.saveBitmap, but a failed write is only logged.
     */
    public static void saveBitmapToSd(String path, Bitmap bitmap) {
        try {
            BitmapUtil.saveBitmap(bitmap, path);
        } catch (IOException e) {
            e.printStackTrace();
            L.e("CommonUtil", "saveBitmapToSd failed: " + path);
        }
    }
}
