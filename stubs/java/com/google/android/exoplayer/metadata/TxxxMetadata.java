/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): an ID3 TXXX frame,
 * with the fields callers read. The stand-in reads no ID3, so none is made here.
 */
package com.google.android.exoplayer.metadata;

public final class TxxxMetadata {

	public static final String TYPE = "TXXX";

	public String description;
	public String value;
}
