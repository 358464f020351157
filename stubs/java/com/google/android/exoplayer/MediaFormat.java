/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): the format of one
 * track, as TrackRenderer reads it from a playlist. NO_VALUE marks what the playlist doesn't say.
 */
package com.google.android.exoplayer;

public final class MediaFormat {

	public static final int NO_VALUE = -1;

	public final String trackId;
	public final String mimeType;
	public final int bitrate;
	public final int width;
	public final int height;
	public final int channelCount = NO_VALUE;
	public final int sampleRate = NO_VALUE;
	public final String language;
	public final boolean adaptive;
	public final boolean isDefault;

	public MediaFormat(String trackId, String mimeType, int bitrate, int width, int height, String language,
			boolean adaptive, boolean isDefault) {
		this.trackId = trackId;
		this.mimeType = mimeType;
		this.bitrate = bitrate;
		this.width = width;
		this.height = height;
		this.language = language;
		this.adaptive = adaptive;
		this.isDefault = isDefault;
	}
}
