package com.google.android.exoplayer2.source;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API). Only live streams fall behind their window; the stand-in
 * plays local files, so it never raises this.
 */
public final class BehindLiveWindowException extends IOException {
}
