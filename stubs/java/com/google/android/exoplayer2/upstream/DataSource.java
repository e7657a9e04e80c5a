package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API). The stand-in media source reads local files itself, so
 * data sources are configuration only.
 */
public interface DataSource {

    interface Factory {
    }
}
