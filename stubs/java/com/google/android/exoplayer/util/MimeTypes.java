/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): MIME type tests.
 */
package com.google.android.exoplayer.util;

public final class MimeTypes {

	private MimeTypes() {
	}

	public static boolean isVideo(String mimeType) {
		return mimeType != null && mimeType.startsWith("video/");
	}

	public static boolean isAudio(String mimeType) {
		return mimeType != null && mimeType.startsWith("audio/");
	}
}
