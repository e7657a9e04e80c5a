/*
 * Looks up a resource id by name and type in this app's package. It returns 0 both when
 * getIdentifier finds no match and when the lookup throws.
 */
package com.snail.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

/**
 * 描述:资源
 */
public class ResourcesUtil {


    public static int getResourceId(@NonNull Context context, @NonNull String resourceName, String type) {
        int id = 0;
        try {
            Resources resources = context.getResources();
            id = resources.getIdentifier(resourceName, type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

}
