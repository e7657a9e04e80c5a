package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API). Only a parameter type of the listener; without decoding
 * there are no tracks to report.
 */
public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
