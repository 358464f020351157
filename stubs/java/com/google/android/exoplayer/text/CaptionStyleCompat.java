/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): the colours captions
 * are drawn in, the default or the user's (CaptioningManager) style.
 */
package com.google.android.exoplayer.text;

import android.graphics.Color;
import android.view.accessibility.CaptioningManager;

public final class CaptionStyleCompat {

	public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat(Color.WHITE, Color.BLACK);

	public final int foregroundColor;
	public final int backgroundColor;

	private CaptionStyleCompat(int foregroundColor, int backgroundColor) {
		this.foregroundColor = foregroundColor;
		this.backgroundColor = backgroundColor;
	}

	public static CaptionStyleCompat createFromCaptionStyle(CaptioningManager.CaptionStyle captionStyle) {
		return new CaptionStyleCompat(captionStyle.foregroundColor, captionStyle.backgroundColor);
	}
}
