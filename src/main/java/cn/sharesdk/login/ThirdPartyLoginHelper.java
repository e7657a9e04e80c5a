/*
 * Runs a ShareSDK authorization for a named platform and turns the platform's three callbacks into
 * a simpler listener: success with the stored token and user id, error, or cancel. The listener is
 * installed on the platform before authorize() is called, so every outcome of that call reaches
 * it.
 */
package cn.sharesdk.login;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class ThirdPartyLoginHelper {
    private static final String TAG = "ThirdPartyLoginHelper";

    private ThirdPartyLoginHelper() {
    }

    /**
     * Returns at once; the outcome arrives later through the listener.
     */
    public static void authorize(@NonNull String platformName, @NonNull final ThirdPartyLoginListener listener) {

        final Platform platform = ShareSDK.getPlatform(platformName);

        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                System.out.println("ThirdPartyLoginHelperonComplete");
                PlatformDb mPlatDb = platform.getDb();
                Log.d(TAG, "onComplete: ");
                // If the platform has no database, none of the listener's methods is called for
                // this completion.
                if (mPlatDb != null) {
                    String token = mPlatDb.getToken();
                    String openId = mPlatDb.getUserId();
                    // Both values must be non-null and non-empty; a completion with, say, a token
                    // but an empty user id is reported as an error.
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)) {
                        listener.onSuccess(token, openId);
                    } else {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                System.out.println("ThirdPartyLoginHelperonError");
                Log.d(TAG, "onError: ");
                listener.onError();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                System.out.println("ThirdPartyLoginHelperonCancel");
                Log.d(TAG, "onCancel: ");
                listener.onCancel();
            }
        });
        // Applied before authorize() so that this authorization uses the setting.
        platform.SSOSetting(false);
        platform.authorize();
    }

    public interface ThirdPartyLoginListener {
        void onSuccess(String token, String openId);

        void onError();

        void onCancel();
    }
}
