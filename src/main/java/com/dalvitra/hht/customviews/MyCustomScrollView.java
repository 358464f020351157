/*
 * Forwards each scroll change, after ScrollView's own handling, to one optional listener set
 * through setScrollViewListener; a later call replaces the earlier listener.
 */
package com.dalvitra.hht.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dalvitra.hht.ScrollViewListener;

/**
 * A ScrollView that tells its listener of every scroll change.
 */
public class MyCustomScrollView extends ScrollView {

	private ScrollViewListener scrollViewListener = null;

	public MyCustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// The listener starts null, and passing null later stops the forwarding.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
