package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2's ExtractorMediaSource (r2.5 API). It reads local files only and
 * decodes nothing: preparing checks that the file can be read. A failure is also reported to the
 * event listener on its handler, when both are given.
 */
public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {

        void onLoadError(IOException error);
    }

    private final Uri uri;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        this.uri = uri;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public void prepareSource() throws IOException {
        try {
            if (!"file".equals(uri.getScheme())) {
                throw new IOException("Only local files can be played here: " + uri);
            }
            if (!new File(uri.getPath()).canRead()) {
                throw new IOException("Cannot read " + uri);
            }
        } catch (final IOException e) {
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventListener.onLoadError(e);
                    }
                });
            }
            throw e;
        }
    }
}
