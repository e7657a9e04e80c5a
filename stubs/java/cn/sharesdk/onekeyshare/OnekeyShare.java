package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Stand-in for ShareSDK's one-key share sheet (cn.sharesdk.onekeyshare.OnekeyShare). No sheet is
 * shown and nothing leaves the device: show() logs what would be shared and completes through the
 * callback on the main thread, as a share the user confirmed. A platform that hands the share to
 * its client app fails, as no client is installed here; the user may leave the open share with
 * pressBack() before the main thread gets to it, which cancels it.
 */
public class OnekeyShare {

    private static final String TAG = "OnekeyShare";
    /** The share action code ShareSDK reports. */
    private static final int ACTION_SHARE = 9;
    /** The platforms the app treats as sharing through their client app. */
    private static final List<String> CLIENT_PLATFORMS = Arrays.asList("Wechat", "WechatMoments", "QZone");

    /** The share whose page is open. */
    private static OnekeyShare open;
    private boolean left;

    private String platform;
    private String title;
    private String text;
    private String url;
    private String imagePath;
    private PlatformActionListener callback;

    /** No client app is used here, so there is no single sign-on to switch off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The title link is the same page as the url in every caller. */
    public void setTitleUrl(String titleUrl) {
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Log.i(TAG, "share to " + platform + ": title=" + title + ", text=" + text + ", url=" + url
                + ", image=" + imagePath);
        final Platform target = ShareSDK.getPlatform(platform == null ? "" : platform);
        final PlatformActionListener current = callback;
        open = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (open == OnekeyShare.this) {
                    open = null;
                }
                if (current == null) {
                    return;
                }
                if (left) {
                    current.onCancel(target, ACTION_SHARE);
                } else if (CLIENT_PLATFORMS.contains(platform) && !target.isClientValid()) {
                    current.onError(target, ACTION_SHARE, new IllegalStateException(platform + " client is not installed"));
                } else {
                    current.onComplete(target, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    /** The user leaves the open share page without sending, as with the back key. */
    public static void pressBack() {
        if (open != null) {
            open.left = true;
        }
    }
}
