package com.google.android.exoplayer2.mediacodec;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API). Only the decoder query error type is used; nothing queries
 * decoders here, so it is never raised.
 */
public final class MediaCodecUtil {

    private MediaCodecUtil() {
    }

    public static class DecoderQueryException extends Exception {

        private DecoderQueryException() {
        }
    }
}
