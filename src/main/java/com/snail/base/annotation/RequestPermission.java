/*
 * Int constants for four permission kinds a request can be about; @IntDef lets lint flag any other
 * int passed where this annotation marks a parameter.
 */
package com.snail.base.annotation;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention means the annotation is gone after compilation and only lint reads it.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({RequestPermission.CameraPermission,
        RequestPermission.RecorderPermission,
        RequestPermission.StoragePermission,
        RequestPermission.DevicePermission})
public @interface RequestPermission {
    public static final int CameraPermission = 0x0001;
    public static final int RecorderPermission = 0x0002;
    public static final int StoragePermission = 0x0003;
    public static final int DevicePermission = 0x0004;
}
