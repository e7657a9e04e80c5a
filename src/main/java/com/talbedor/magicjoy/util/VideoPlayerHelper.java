/*
 * Plays a local .mp4 through ExoPlayer into a given SimpleExoPlayerView. The constructor sets up
 * the view and the data source factory; playVideo builds the player lazily with a custom load
 * control and an event listener, then prepares the file when the player is new or an earlier error
 * set needRetrySource. The listener seeks back to zero when playback ends, tracks buffering in
 * isBuffering, and on errors saves the resume position or, for behind-live-window errors, rebuilds
 * the player through restart. resumeWindow and resumePosition are shared by releasePlayer,
 * updateResumePosition and the next prepare, which seeks to them when set.
 */
package com.talbedor.magicjoy.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.home.EventLogger;
import com.snail.base.log.L;
import com.snail.base.util.AppUtil;

import java.io.File;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPlayerHelper {


    /**
     * Set by onPlayerError and cleared after a successful prepare; it lets playVideo re-prepare
     * the source on an existing player.
     */
    private boolean needRetrySource;
    /**
     * Applied to setPlayWhenReady when the player is built and after each prepare.
     */
    private boolean shouldAutoPlay = true;
    /**
     * One meter shared by all instances, feeding the data source factories and adaptive track
     * selection.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER =
            new DefaultBandwidthMeter();
    private DefaultTrackSelector trackSelector;

    private Context context;
    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    private DataSource.Factory mediaDataSourceFactory;
    private EventLogger eventLogger;

    /**
     * 是否正在缓冲
     */
    AtomicBoolean isBuffering = new AtomicBoolean(false);

    /**
     * C.INDEX_UNSET means no saved position; playVideo seeks only when this is set.
     */
    private int resumeWindow;
    private long resumePosition;


    /**
     * Unusable without a view, so only the view constructor is public.
     */
    private VideoPlayerHelper() {
        // no impl
    }

    /**
     * The context comes from the view, and init runs at once so view settings are in place before
     * any playback.
     */
    public VideoPlayerHelper(SimpleExoPlayerView playerView) {
        this.playerView = playerView;
        this.context = playerView.getContext();
        init(playerView);
    }

    private void init(SimpleExoPlayerView playerView) {
        // Wraps an HTTP factory whose user agent is built from the package name; the local files
        // played here use the file URIs this factory also handles.
        mediaDataSourceFactory = new DefaultDataSourceFactory(context, BANDWIDTH_METER,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(context, context.getPackageName()), BANDWIDTH_METER));
        // Starts with no saved position, so the first prepare begins at the start.
        clearResumePosition();

        playerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
            }
        });
        playerView.requestFocus();
        // FILL stretches the video over the whole view without keeping its aspect ratio.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // Playback controls appear only in debuggable builds.
        playerView.setUseController(AppUtil.isDebuggable());
        ((SurfaceView) playerView.getVideoSurfaceView()).setZOrderMediaOverlay(true);
    }

    public void playVideo(String videoLocalPath) {
        // -1 means no speed change, since only speeds above zero are applied.
        playVideo(videoLocalPath, -1f);
    }

    public void playVideo(String videoLocalPath, float speed) {
        // A null or empty path does nothing.
        if (!TextUtils.isEmpty(videoLocalPath)) {
            new Timer("checkBuffering", true);

            // Captured before the player is built, so a fresh player gets its source prepared
            // below even when needRetrySource is false.
            boolean needNewPlayer = player == null;
            if (needNewPlayer) {
                // Extension renderers are enabled alongside the built-in ones.
                DefaultRenderersFactory renderersFactory =
                        new DefaultRenderersFactory(context, null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
                TrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
                trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

                // Load control uses 64 KiB allocation segments and the default min, max and
                // start-playback buffers, but needs 3000 ms buffered before resuming after a
                // rebuffer.
                player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector,
                        new DefaultLoadControl(
                                new DefaultAllocator(true, 64 * 1024),
                                DefaultLoadControl.DEFAULT_MIN_BUFFER_MS,
                                DefaultLoadControl.DEFAULT_MAX_BUFFER_MS,
                                DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                                3000L));

                // Speed is used for both speed and pitch, so 1.5 plays 1.5 times faster with
                // raised pitch.
                if (speed > 0) {
                    player.setPlaybackParameters(new PlaybackParameters(speed, speed));
                }

                // Used as debug listener and media source listener, only in debuggable builds.
                eventLogger = new EventLogger(trackSelector);
                player.addListener(new ExoPlayer.EventListener() {
                    @Override
                    public void onTimelineChanged(Timeline timeline, Object manifest) {
                        L.d("ldx", "onTimelineChanged-->>onTimelineChanged");
                    }

                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                        L.d("ldx", "onTracksChanged-->>onTracksChanged");
                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {
                        L.d("ldx", "onLoadingChanged-->>" + isLoading);
                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // Buffering and ready states flip isBuffering and re-apply the current
                        // playWhenReady; ended seeks to zero with the same playWhenReady, so
                        // playback starts over.
                        switch (playbackState) {
                            case ExoPlayer.STATE_BUFFERING:
                                isBuffering.set(true);
                                player.setPlayWhenReady(playWhenReady);
                                break;
                            case ExoPlayer.STATE_READY:
                                isBuffering.set(false);
                                player.setPlayWhenReady(playWhenReady);
                                break;
                            case ExoPlayer.STATE_ENDED:
                                // 播放结束后从头开始，实现循环播放
                                player.seekTo(0);
                                player.setPlayWhenReady(playWhenReady);
                                break;
                        }
                    }

                    @Override
                    public void onRepeatModeChanged(int repeatMode) {
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        error.printStackTrace();

                        // Only decoder initialization failures in renderer errors produce a
                        // message; other errors leave it null and print nothing more here.
                        String errorString = null;
                        if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                            Exception cause = error.getRendererException();
                            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                                // Special case for decoder initialization failures.
                                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                                        (MediaCodecRenderer.DecoderInitializationException) cause;
                                // A null decoderName means no decoder was chosen: the query
                                // failed, no secure decoder existed, or none supports the mime
                                // type; otherwise the named decoder failed to instantiate.
                                if (decoderInitializationException.decoderName == null) {
                                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                                        errorString = context.getString(R.string.error_querying_decoders);
                                    } else if (decoderInitializationException.secureDecoderRequired) {
                                        errorString =
                                                context.getString(
                                                        R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                                    } else {
                                        errorString =
                                                context.getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                                    }
                                } else {
                                    errorString =
                                            context.getString(
                                                    R.string.error_instantiating_decoder, decoderInitializationException.decoderName);
                                }
                            }
                        }
                        if (errorString != null) {
                            System.err.println("errorString-->" + errorString);
                        }
                        // Makes the next playVideo call prepare the source again on the current
                        // player.
                        needRetrySource = true;

                        // Behind-live-window errors release and rebuild the player through restart
                        // with the path captured here and default speed; other errors save the
                        // current position for the retry.
                        if (isBehindLiveWindow(error)) {
                            System.err.println("errorString-->isBehindLiveWindow");
                            clearResumePosition();
                            restart(videoLocalPath);
                        } else {
                            updateResumePosition();
                        }
                    }

                    @Override
                    public void onPositionDiscontinuity() {
                        // After an error, each discontinuity refreshes the saved position until a
                        // retry prepare clears the flag.
                        if (needRetrySource) {
                            updateResumePosition();
                        }
                    }

                    @Override
                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                        L.d("onPlaybackParametersChanged: speed->" + playbackParameters.speed);
                    }
                });

                // Extra diagnostics through eventLogger only in debuggable builds.
                if (AppUtil.isDebuggable()) {
                    player.setAudioDebugListener(eventLogger);
                    player.setVideoDebugListener(eventLogger);
                    player.setMetadataOutput(eventLogger);
                }


                playerView.setPlayer(player);


                player.setPlayWhenReady(shouldAutoPlay);
            }
            // On a healthy existing player a call with another path prepares nothing, because
            // neither condition holds.
            if (needNewPlayer || needRetrySource) {
                File video = new File(videoLocalPath);
                // Only existing files whose name ends in "mp4" are prepared; otherwise nothing
                // happens and needRetrySource keeps its value.
                if (video.exists() && video.getName().endsWith("mp4")) {

                    // In debug builds source events go to eventLogger through a Handler on the
                    // calling thread's looper; release builds pass no listener.
                    MediaSource mediaSource = AppUtil.isDebuggable() ? new ExtractorMediaSource(Uri.fromFile(new File(videoLocalPath)),
                            mediaDataSourceFactory, new DefaultExtractorsFactory(), new Handler(), eventLogger)
                            : new ExtractorMediaSource(Uri.fromFile(new File(videoLocalPath)),
                            mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null);
                    new LoopingMediaSource(mediaSource);

                    // With no saved position prepare resets to the start; with one, the seek is
                    // done first and prepare keeps it by passing false for reset.
                    boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
                    if (haveResumePosition) {
                        player.seekTo(resumeWindow, resumePosition);
                    }

                    // Applied again so a retry on an existing player plays at the requested speed.
                    if (speed > 0) {
                        player.setPlaybackParameters(new PlaybackParameters(speed, speed));
                    }

                    player.prepare(mediaSource, !haveResumePosition, false);
                    player.setPlayWhenReady(shouldAutoPlay);
                    needRetrySource = false;

                }

            }
        }
    }

    private void restart(String videoLocalPath) {
        releasePlayer();
        playVideo(videoLocalPath);
    }

    /**
     * Null before the first playVideo and after releasePlayer.
     */
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void releasePlayer() {
        // Saves the position before release so the next playVideo, which builds a new player
        // because this one is nulled, can resume.
        if (player != null) {
            updateResumePosition();
            player.release();
            player = null;
        }
    }

    public void updateResumePosition() {
        // Needs a non-null player; a seekable window keeps its position clamped to zero or more,
        // and otherwise C.TIME_UNSET is stored, which ExoPlayer seeks to as the window's default
        // position.
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                : C.TIME_UNSET;
    }

    public void clearResumePosition() {
        // Both unset makes the next prepare start from the beginning.
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        // Only source errors qualify; the cause chain is walked, so an IOException wrapping a
        // BehindLiveWindowException returns true.
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }


}
