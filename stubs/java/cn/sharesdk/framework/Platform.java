package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform (cn.sharesdk.framework.Platform). No platform client app is
 * installed here, so isClientValid() is false. authorize() always succeeds: it completes through
 * the listener, on the main thread, with a PlatformDb whose token and user id come from the
 * platform name.
 */
public class Platform {

    /** The authorize action code ShareSDK reports. */
    private static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Without a client app there is no single sign-on to switch. */
    public void SSOSetting(boolean disabled) {
    }

    public void authorize() {
        final PlatformActionListener current = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                db.token = "token-" + name;
                db.userId = "openid-" + name;
                if (current != null) {
                    current.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
                }
            }
        });
    }

    public boolean isClientValid() {
        return false;
    }
}
