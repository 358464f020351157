/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): the error for DRM the
 * device can't play, with its reason.
 */
package com.google.android.exoplayer.drm;

public final class UnsupportedDrmException extends Exception {

	public static final int REASON_UNSUPPORTED_SCHEME = 1;

	public final int reason;

	public UnsupportedDrmException(int reason) {
		this.reason = reason;
	}
}
