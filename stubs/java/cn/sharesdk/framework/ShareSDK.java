package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ShareSDK sign-in and share service (cn.sharesdk.framework.ShareSDK). There is
 * no service to set up; each platform name, known or not, gets one Platform for the process.
 */
public final class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<>();

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
