/*
 * The allowed values are strings, not ints, so @StringDef marks the set for lint, and source
 * retention drops the annotation from compiled classes.
 */
package com.snail.base.annotation;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 屏幕大小
 * "1":全屏
 * "2":长方形
 * "3":正方形
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef(value = {ScreenSize.FullScreen, ScreenSize.Rectangle, ScreenSize.Square})
public @interface ScreenSize {
    public static final String FullScreen = "1";
    public static final String Rectangle = "2";
    public static final String Square = "3";
}
