/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): one caption to show.
 */
package com.google.android.exoplayer.text;

public final class Cue {

	public final CharSequence text;

	public Cue(CharSequence text) {
		this.text = text;
	}
}
