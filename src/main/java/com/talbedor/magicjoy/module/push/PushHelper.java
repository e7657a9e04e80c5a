package com.talbedor.magicjoy.module.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Registers the app with Xiaomi push. The result comes back to MagicJoyPushReceiver as the
 * "register" command.
 */
public class PushHelper {
    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    public static void init(Context context) {
        MiPushClient.registerPush(context, APP_ID, APP_KEY);
    }
}
