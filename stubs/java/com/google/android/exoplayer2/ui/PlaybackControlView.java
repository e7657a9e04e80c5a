package com.google.android.exoplayer2.ui;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API). Only the controller visibility listener type is used; the
 * stand-in player view draws no controller.
 */
public final class PlaybackControlView {

    private PlaybackControlView() {
    }

    public interface VisibilityListener {

        void onVisibilityChange(int visibility);
    }
}
