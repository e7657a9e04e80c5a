/*
 * Holds the app's Application or a Context, which must be assigned at startup, and hands out the
 * application context. It prefers application and throws if neither is set.
 */
package com.snail.base.util;

import android.app.Application;
import android.content.Context;

/**
 * 描述:ApplicationContext
 */
public class ApplicationContext {
    public static Application application;
    public static Context context;

    public static Context getApplicationContext() {
        if (application == null && context == null){
            throw new RuntimeException("ApplicationContext needs to be initialised in Application");
        }
        return application == null ? context.getApplicationContext() : application.getApplicationContext();
    }

}
