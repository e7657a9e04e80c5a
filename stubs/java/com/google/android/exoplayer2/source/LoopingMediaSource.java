package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API): the looping wrapper of a source. The player helper builds
 * one and prepares the wrapped source itself, so the wrapper is never played.
 */
public final class LoopingMediaSource {

    public LoopingMediaSource(MediaSource childSource) {
    }
}
