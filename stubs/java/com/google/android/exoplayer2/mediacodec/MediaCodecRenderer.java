package com.google.android.exoplayer2.mediacodec;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API). Only the decoder error type is used; the stand-in player
 * opens no decoder, so it never raises it.
 */
public final class MediaCodecRenderer {

    private MediaCodecRenderer() {
    }

    public static class DecoderInitializationException extends Exception {

        public final String decoderName;
        public final boolean secureDecoderRequired;
        public final String mimeType;

        private DecoderInitializationException(String decoderName, boolean secureDecoderRequired, String mimeType) {
            this.decoderName = decoderName;
            this.secureDecoderRequired = secureDecoderRequired;
            this.mimeType = mimeType;
        }
    }
}
