package com.google.android.exoplayer2.ui;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API). Only the resize mode constant is used; the stand-in
 * player view always fills itself with its surface.
 */
public final class AspectRatioFrameLayout {

    public static final int RESIZE_MODE_FILL = 3;

    private AspectRatioFrameLayout() {
    }
}
