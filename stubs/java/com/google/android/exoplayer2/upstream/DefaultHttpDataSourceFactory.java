package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API); configuration only (see DataSource).
 */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
    }
}
