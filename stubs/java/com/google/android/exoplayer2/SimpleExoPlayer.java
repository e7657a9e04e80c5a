package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (r2.5 API). It decodes nothing: it keeps the state
 * machine callers rely on. prepare goes IDLE -> BUFFERING -> READY once the source can be read,
 * or reports a source error and goes back to IDLE. The position is a clock that runs while READY
 * and playWhenReady, at the playback speed. The media has no known end, so ENDED is never reached.
 * Listeners are told only of real changes, on the looper the player was created on, as the real
 * player does.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Handler eventHandler =
            new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);
    /** True once a source has been read: only then is there a window to seek in. */
    private boolean seekable;

    /** Position at clockStartMs, and the time the position clock last (re)started. */
    private long positionMs;
    private long clockStartMs;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            setPosition(0);
        }
        setPlaybackState(STATE_BUFFERING);
        try {
            mediaSource.prepareSource();
        } catch (IOException e) {
            seekable = false;
            final ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e);
            setPlaybackState(STATE_IDLE);
            post(new Event() {
                @Override
                void dispatch(EventListener listener) {
                    listener.onPlayerError(error);
                }
            });
            return;
        }
        seekable = true;
        setPlaybackState(STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        long position = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        setPosition(position);
        notifyStateChanged();
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        if (parameters.speed == playbackParameters.speed && parameters.pitch == playbackParameters.pitch) {
            return;
        }
        long position = getCurrentPosition();
        playbackParameters = parameters;
        setPosition(position);
        final PlaybackParameters changed = parameters;
        post(new Event() {
            @Override
            void dispatch(EventListener listener) {
                listener.onPlaybackParametersChanged(changed);
            }
        });
    }

    /** No audio is played, so there is nothing to set. */
    public void setVolume(float volume) {
    }

    public void seekTo(long positionMs) {
        seekTo(getCurrentWindowIndex(), positionMs);
    }

    /** An unset position means the window's start. Only one window (0) exists. */
    public void seekTo(int windowIndex, long positionMs) {
        setPosition(positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs));
        if (playbackState != STATE_IDLE) {
            post(new Event() {
                @Override
                void dispatch(EventListener listener) {
                    listener.onPositionDiscontinuity();
                }
            });
        }
    }

    /** Stops the clock and drops the listeners; events still queued are not delivered. */
    public void release() {
        setPosition(getCurrentPosition());
        playbackState = STATE_IDLE;
        listeners.clear();
        eventHandler.removeCallbacksAndMessages(null);
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public boolean isCurrentWindowSeekable() {
        return seekable;
    }

    public long getCurrentPosition() {
        if (playbackState == STATE_READY && playWhenReady) {
            long elapsed = SystemClock.elapsedRealtime() - clockStartMs;
            return positionMs + (long) (elapsed * playbackParameters.speed);
        }
        return positionMs;
    }

    /** No renderer runs here, so the debug listeners never receive an event. */
    public void setAudioDebugListener(AudioRendererEventListener listener) {
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
    }

    public void setMetadataOutput(MetadataRenderer.Output output) {
    }

    private void setPosition(long position) {
        positionMs = position;
        clockStartMs = SystemClock.elapsedRealtime();
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        long position = getCurrentPosition();
        playbackState = state;
        setPosition(position);
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        final boolean reportedPlayWhenReady = playWhenReady;
        final int reportedState = playbackState;
        post(new Event() {
            @Override
            void dispatch(EventListener listener) {
                listener.onPlayerStateChanged(reportedPlayWhenReady, reportedState);
            }
        });
    }

    private void post(final Event event) {
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    event.dispatch(listener);
                }
            }
        });
    }

    private abstract static class Event {
        abstract void dispatch(EventListener listener);
    }
}
