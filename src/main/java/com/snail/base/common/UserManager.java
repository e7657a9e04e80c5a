/*
 * Keeps the current user in a process-wide singleton, cached in memory and persisted as JSON in
 * SecurePreferences under one key. getUser loads lazily from that key; both saveUser forms write
 * the key and the cache, setUser changes only the cache, and clearUser empties both.
 */
package com.snail.base.common;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.snail.base.util.GsonUtil;
import com.snail.base.util.SecurePreferences;

public class UserManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UserManager instance;
    private User user;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public User getUser() {
        if (user == null) {
            String userJson = SecurePreferences.getInstance().getString("json_user_info");
            // An empty stored value, as clearUser leaves it, returns null and leaves the cache
            // unset, so the next call reads the preference again.
            if (TextUtils.isEmpty(userJson)) {
                return null;
            }
            user = GsonUtil.fromJson(userJson, User.class);
        }
        return user;
    }

    public void setUser(User u) {
        // Not persisted: after the process restarts, getUser returns whatever the last saveUser
        // stored instead.
        this.user = u;
    }

    public void saveUser(@NonNull User u) {
        String userJson = GsonUtil.toJson(u);
        SecurePreferences.getInstance().put("json_user_info", userJson);
        this.user = u;
    }

    public void saveUser(@NonNull String userJson) {
        // The raw string is stored as given, not re-serialized from the parsed User.
        User u = GsonUtil.fromJson(userJson, User.class);
        SecurePreferences.getInstance().put("json_user_info", userJson);
        this.user = u;
    }

    public void clearUser() {
        SecurePreferences.getInstance().put("json_user_info", "");
        this.user = null;
    }

    /**
     * get the user's token, or the stored token if the user has none
     */
    public String getUserToken() {
        if ((getInstance().getUser() != null) && !TextUtils.isEmpty(getInstance().getUser().token)) {
            return getInstance().getUser().token;
        }
        return SecurePreferences.getInstance().getString("token");
    }
}
