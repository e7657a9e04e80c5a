package com.google.android.exoplayer2.source;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API): plays the wrapped source over and over. The stand-in media
 * has no end, so it only prepares the wrapped source.
 */
public final class LoopingMediaSource implements MediaSource {

    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    @Override
    public void prepareSource() throws IOException {
        childSource.prepareSource();
    }
}
