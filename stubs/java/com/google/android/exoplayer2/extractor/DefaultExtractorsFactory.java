package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API). Nothing is demuxed, so there are no extractors to make.
 */
public final class DefaultExtractorsFactory {
}
