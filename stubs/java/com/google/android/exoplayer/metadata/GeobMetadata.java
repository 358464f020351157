/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): an ID3 GEOB frame,
 * with the fields callers read. The stand-in reads no ID3, so none is made here.
 */
package com.google.android.exoplayer.metadata;

public final class GeobMetadata {

	public static final String TYPE = "GEOB";

	public String mimeType;
	public String filename;
	public String description;
}
