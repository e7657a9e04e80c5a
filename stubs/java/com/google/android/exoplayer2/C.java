package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API): the two "unset" markers the player helper keeps its resume
 * point in.
 */
public final class C {

    public static final int INDEX_UNSET = -1;
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
