package com.snail.base.util;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * 描述:屏幕
 */
public class ScreenUtil {

    /**
     * The screen density in dpi, e.g. 480 on an xxhdpi screen.
     */
    public static int getScreenDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * In pixels, from the system's status_bar_height dimension; 0 where the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void hideStatusBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
