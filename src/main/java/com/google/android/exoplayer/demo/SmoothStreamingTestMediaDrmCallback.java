package com.google.android.exoplayer.demo;

/**
 * The licence source for protected SmoothStreaming test streams, which SmoothStreamingRendererBuilder
 * takes. Nothing played here is protected, so no licence is asked of it.
 */
public class SmoothStreamingTestMediaDrmCallback {
}
