package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API). There are no renderers here, so the factory only carries
 * its arguments. The middle argument is the DRM session manager, which callers pass as null.
 */
public class DefaultRenderersFactory {

    public static final int EXTENSION_RENDERER_MODE_ON = 1;

    public DefaultRenderersFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
    }
}
