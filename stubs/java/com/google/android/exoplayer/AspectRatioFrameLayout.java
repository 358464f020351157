/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): the frame that holds
 * the video surface, a plain FrameLayout (the stand-in draws no frames, so there is no aspect to keep).
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AspectRatioFrameLayout extends FrameLayout {

	public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
