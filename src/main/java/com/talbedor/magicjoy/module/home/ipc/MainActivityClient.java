/*
 * Client side of the Messenger link to a bound service: bindServer starts the connection,
 * onServiceConnected stores the server Messenger, request sends a message whose replyTo is this
 * client's Messenger, and the static handler turns replies with codes 99999 to 99997 into listener
 * callbacks by arg1. The listener is static and replaced on every request, so only the latest
 * request's listener hears any reply, and it always gets an empty Bundle.
 */
package com.talbedor.magicjoy.module.home.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.snail.base.log.L;

public class MainActivityClient {

    public Messenger messengerClient = new Messenger(new MessengerHandler());
    public Messenger messengerServer;
    /**
     * Static so the static MessengerHandler can reach it; shared by every instance of this class.
     */
    private static onIPCResponseListener listener;
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.d("MainActivityClient", "与服务器端连接成功！Connected: " + service);
            // Requests sent before this callback fail at once because messengerServer is still
            // null.
            messengerServer = new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            messengerServer = null;
            L.d("MainActivityClient", "与服务器端断开！Connected: ");
        }
    };

    public void bindServer(Context context, Class serverServiceClazz) {
        Intent i = new Intent(context, serverServiceClazz); // Server Service
        // BIND_AUTO_CREATE starts the service if needed; the connection arrives later through
        // conn.
        context.bindService(i, conn, Context.BIND_AUTO_CREATE);
    }

    public void request(int what, Bundle bundle, onIPCResponseListener responseListener) {
        Message msg = Message.obtain(null, what);
        msg.setData(bundle);
        msg.replyTo = messengerClient;
        // Set before the connection check, so a reply still pending from an earlier request is
        // reported to this listener.
        listener = responseListener;
        // Not connected yet, or the service's process has gone: the caller hears of it as a
        // failure instead of waiting for a reply.
        if (messengerServer == null) {
            responseListener.onFailure(new Bundle());
            return;
        }
        try {
            messengerServer.send(msg);

        } catch (RemoteException e) {
            e.printStackTrace();
            responseListener.onFailure(new Bundle());
        }
    }

    public void disconnect(Context context) {
        // Cleared first so replies arriving after unbinding are dropped by the handler's null
        // checks.
        listener = null;
        if (conn != null) {
            context.unbindService(conn);
        }
    }


    /**
     * 处理服务端返回的信息
     */
    private static class MessengerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                super.handleMessage(msg);
                msg.getData();
                int result = msg.arg1;
                switch (msg.what) {
                    case 99999:
                    case 99998:
                    case 99997: {
                        // Any data the service put in the reply is not passed on; listeners get a
                        // new empty Bundle.
                        Bundle response = new Bundle();
                        // arg1 为 0 表示成功
                        if (result == 0) {
                            if (listener != null) {
                                listener.onSuccess(response);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure(response);
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    public interface onIPCResponseListener {
        void onSuccess(Bundle bundle);

        void onFailure(Bundle bundle);
    }
}
