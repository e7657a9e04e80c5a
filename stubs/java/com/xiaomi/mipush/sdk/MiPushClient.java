package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for Xiaomi push's client (com.xiaomi.mipush.sdk.MiPushClient). There is no push
 * service: registering always succeeds with a newly generated regId, delivered on the main thread
 * as a "register" command result (code 0) to the app's own PushMessageReceiver, the receiver its
 * manifest registers for ACTION_RECEIVE_MESSAGE.
 */
public final class MiPushClient {

    private static final String TAG = "MiPushClient";

    public static final String COMMAND_REGISTER = "register";

    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND_MESSAGE = "mipush_command_message";

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        final Context appContext = context.getApplicationContext();
        String regId = UUID.randomUUID().toString();
        final Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(appContext.getPackageName());
        intent.putExtra(EXTRA_COMMAND_MESSAGE,
                new MiPushCommandMessage(COMMAND_REGISTER, 0L, Collections.singletonList(regId)));
        // The receivers are called directly, as found through the package manager: no push
        // service runs here to broadcast to them.
        for (ResolveInfo info : appContext.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            deliver(appContext, info.activityInfo.name, intent);
        }
    }

    private static void deliver(final Context context, final String receiverClass, final Intent intent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object receiver;
                try {
                    receiver = Class.forName(receiverClass, true, context.getClassLoader()).newInstance();
                } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                    Log.w(TAG, "cannot create receiver " + receiverClass, e);
                    return;
                }
                if (receiver instanceof PushMessageReceiver) {
                    ((PushMessageReceiver) receiver).onReceive(context, intent);
                }
            }
        });
    }
}
