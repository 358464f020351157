/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): an ID3 PRIV frame,
 * with the fields callers read. The stand-in reads no ID3, so none is made here.
 */
package com.google.android.exoplayer.metadata;

public final class PrivMetadata {

	public static final String TYPE = "PRIV";

	public String owner;
}
