/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): the view that shows
 * the current captions, drawn as lines of text at the bottom in the caption style, sized as a fraction
 * of the view's height.
 */
package com.google.android.exoplayer.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collections;
import java.util.List;

public final class SubtitleLayout extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CaptionStyleCompat style = CaptionStyleCompat.DEFAULT;
	private float textSizeFraction;
	private List<Cue> cues = Collections.emptyList();

	public SubtitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStyle(CaptionStyleCompat style) {
		this.style = style;
		invalidate();
	}

	public void setFractionalTextSize(float fractionOfHeight) {
		textSizeFraction = fractionOfHeight;
		invalidate();
	}

	public void setCues(List<Cue> cues) {
		this.cues = cues == null ? Collections.<Cue>emptyList() : cues;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = textSizeFraction * getHeight();
		paint.setTextSize(size);
		float y = getHeight() - size * cues.size();
		for (Cue cue : cues) {
			String text = String.valueOf(cue.text);
			float width = paint.measureText(text);
			float x = (getWidth() - width) / 2;
			paint.setColor(style.backgroundColor);
			canvas.drawRect(x, y - size, x + width, y + size / 4, paint);
			paint.setColor(style.foregroundColor);
			canvas.drawText(text, x, y, paint);
			y += size;
		}
	}
}
