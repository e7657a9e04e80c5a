package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API); configuration only (see DataSource).
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener,
                                    DataSource.Factory baseDataSourceFactory) {
    }
}
