package com.google.android.exoplayer2.video;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API). The stand-in player has no video renderer, so this debug
 * listener has no events.
 */
public interface VideoRendererEventListener {
}
