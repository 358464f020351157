/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): the error the engine
 * reports when a stream can't be played; the cause says why.
 */
package com.google.android.exoplayer;

public final class ExoPlaybackException extends Exception {

	public ExoPlaybackException(Throwable cause) {
		super(cause);
	}
}
