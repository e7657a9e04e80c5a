package com.talbedor.magicjoy.module.home;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.snail.base.log.L;

import java.io.IOException;

/**
 * Debug logger that VideoPlayerHelper hands to the player and the media source in debuggable
 * builds. Of their events only source load errors carry anything to log.
 */
public class EventLogger implements AudioRendererEventListener, VideoRendererEventListener,
        MetadataRenderer.Output, ExtractorMediaSource.EventListener {

    private static final String TAG = "EventLogger";

    /**
     * The player reports no track changes, so nothing here reads the track selector.
     */
    public EventLogger(DefaultTrackSelector trackSelector) {
    }

    @Override
    public void onLoadError(IOException error) {
        L.e(TAG, "loadError: " + error);
    }
}
