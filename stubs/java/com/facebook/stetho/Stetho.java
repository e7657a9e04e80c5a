package com.facebook.stetho;

import android.content.Context;

/**
 * Stand-in for the Stetho debug bridge (com.facebook.stetho.Stetho). There is no debugger to
 * connect to here, so initialising does nothing.
 */
public final class Stetho {

    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
