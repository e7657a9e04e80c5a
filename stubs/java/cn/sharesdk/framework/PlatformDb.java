package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's per-platform account record (cn.sharesdk.framework.PlatformDb). Empty
 * until the platform is authorized.
 */
public class PlatformDb {

    String token;
    String userId;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
