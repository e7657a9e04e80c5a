package com.meituan.android.walle;

import android.content.Context;

/**
 * Replacement for Walle's channel reader (com.meituan.android.walle.WalleChannelReader). The
 * channel is written into a signed APK's signing block; the app runs from no such package here,
 * so there is no channel to read and the answer is null, as for an APK without one.
 */
public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
