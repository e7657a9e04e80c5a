package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API). Only local files are played, so no bandwidth is measured;
 * configuration only.
 */
public final class DefaultBandwidthMeter {
}
