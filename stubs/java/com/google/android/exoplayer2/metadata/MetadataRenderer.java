package com.google.android.exoplayer2.metadata;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API). Only its output type is used; without decoding no metadata
 * is ever read.
 */
public final class MetadataRenderer {

    private MetadataRenderer() {
    }

    public interface Output {
    }
}
