package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API): the track selection type and its factory.
 */
public interface TrackSelection {

    interface Factory {
    }
}
