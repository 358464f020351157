/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): only the decoder-query
 * error that callers test for. The stand-in queries no decoders, so it never throws it.
 */
package com.google.android.exoplayer;

public final class MediaCodecUtil {

	private MediaCodecUtil() {
	}

	public static final class DecoderQueryException extends Exception {
	}
}
