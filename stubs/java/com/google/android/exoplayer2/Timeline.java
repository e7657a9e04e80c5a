package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API). Only a parameter type of the listener; the stand-in has no
 * timeline to report.
 */
public final class Timeline {

    private Timeline() {
    }
}
