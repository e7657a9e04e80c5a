/*
 * Shows toasts through one shared Toast, created on first use from the application context, so
 * each new message replaces the previous one. Later calls only change the text, so the duration
 * stays the one from the first call: showLong after an earlier showShort still shows briefly.
 */
package com.snail.base.util;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 描述:Toast
 */
public class ToastUtils {
    private static Toast toast;

    public static void showShort(int resId) {
        if (toast == null) {
            toast = Toast.makeText(ApplicationContext.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        } else {
            setText(ApplicationContext.getApplicationContext().getString(resId));
        }
        setGravity();
        toast.show();

    }

    public static void showShort(@NonNull final String message) {
        if (toast == null) {
            toast = Toast.makeText(ApplicationContext.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            setText(message);
        }

        setGravity();
        toast.show();
    }

    public static void showLong(String message) {
        if (toast == null) {
            toast = Toast.makeText(ApplicationContext.getApplicationContext(), message, Toast.LENGTH_LONG);
        } else {
            setText(message);
        }

        setGravity();
        toast.show();
    }

    private static void setText(@NonNull final String message) {
        if (toast != null && toast.getView() != null) {
            // The new text is posted to the toast's view and applied later, after show has already
            // been requested.
            toast.getView().post(new Runnable() {
                @Override
                public void run() {
                    toast.setText(message);
                }
            });
        }
    }

    private static void setGravity() {
        if (toast != null) {
            int screenDpi = ScreenUtil.getScreenDpi(ApplicationContext.getApplicationContext());
            // Places the toast at the top, offset down by a third of the screen dpi; a value of
            // 480 gives 160 pixels.
            toast.setGravity(Gravity.TOP, 0, screenDpi / 3);
        }
    }
}
