package com.google.android.exoplayer2.source;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API): a source of media for the stand-in player.
 */
public interface MediaSource {

    /**
     * Called by the player's prepare. Throws when the media cannot be read.
     */
    void prepareSource() throws IOException;
}
