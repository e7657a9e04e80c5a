/*
 * Source-only int constants that lint, through @IntDef, accepts as naming the front or back
 * camera.
 */
package com.snail.base.annotation;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({PhoneCamera.FRONT, PhoneCamera.BACK})
public @interface PhoneCamera {
    public static final int FRONT = 0x0001;
    public static final int BACK = 0x0002;
}
