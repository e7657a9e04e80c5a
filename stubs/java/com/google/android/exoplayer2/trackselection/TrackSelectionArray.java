package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API). Only a parameter type of the listener; without decoding
 * no tracks are selected.
 */
public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
