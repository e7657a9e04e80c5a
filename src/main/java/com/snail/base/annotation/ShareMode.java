/*
 * Int constants for what a share carries, photo, video or GIF, with @IntDef letting lint reject
 * other ints.
 */
package com.snail.base.annotation;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({ShareMode.PHOTO, ShareMode.VIDEO, ShareMode.GIF})
public @interface ShareMode {
    public static final int PHOTO = 0x0001;
    public static final int VIDEO = 0x0002;
    public static final int GIF = 0x0003;
}
