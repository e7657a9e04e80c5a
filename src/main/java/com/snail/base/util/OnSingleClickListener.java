package com.snail.base.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 描述:防重复点击
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    /**
     * Taps on the same listener closer together than this are dropped.
     */
    private static final long MIN_CLICK_INTERVAL = 500;

    /**
     * Starts one interval in the past, so the first tap always passes, even right after boot.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onClicked(v);
        }
    }

    public abstract void onClicked(View v);
}
