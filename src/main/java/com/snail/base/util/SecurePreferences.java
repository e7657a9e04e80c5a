package com.snail.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述:本地配置
 */
public class SecurePreferences {
    private static final String NAME = "secure_preferences";

    private static volatile SecurePreferences instance;

    private SecurePreferences() {
    }

    public static SecurePreferences getInstance() {
        if (instance == null) {
            synchronized (SecurePreferences.class) {
                if (instance == null) {
                    instance = new SecurePreferences();
                }
            }
        }
        return instance;
    }

    /**
     * Looked up on every call rather than kept, so the store always belongs to the current
     * application. The system caches it, so the lookup is cheap.
     */
    private SharedPreferences preferences() {
        return ApplicationContext.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "".
     */
    public String getString(String key) {
        return preferences().getString(key, "");
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public boolean containsKey(String key) {
        return preferences().contains(key);
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
