package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayerView (r2.5 API): a FrameLayout holding the video
 * SurfaceView, filling the view. Nothing is decoded, so nothing is drawn on the surface and there
 * is no controller to show.
 */
public class SimpleExoPlayerView extends FrameLayout {

    private final SurfaceView surfaceView;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    /** The player renders nothing, so there is no output to attach it to. */
    public void setPlayer(SimpleExoPlayer player) {
    }

    /** The surface always fills the view, which is the only mode callers ask for. */
    public void setResizeMode(int resizeMode) {
    }

    public void setUseController(boolean useController) {
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
    }
}
