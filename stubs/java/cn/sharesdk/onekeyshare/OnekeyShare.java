package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Stand-in for ShareSDK's one-key share sheet (cn.sharesdk.onekeyshare.OnekeyShare). No sheet is
 * shown and nothing leaves the device: show() logs what would be shared and completes through the
 * callback on the main thread, as a share the user confirmed.
 */
public class OnekeyShare {

    private static final String TAG = "OnekeyShare";
    /** The share action code ShareSDK reports. */
    private static final int ACTION_SHARE = 9;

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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.onComplete(target, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }
}
