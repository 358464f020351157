package com.dalvitra.hht.customviews;

import android.widget.ScrollView;

/**
 * The scroll listener for a plain ScrollView. It is also a com.dalvitra.hht.ScrollViewListener,
 * so a MyCustomScrollView takes either kind and passes itself on as a ScrollView.
 */
public interface ScrollViewListener extends com.dalvitra.hht.ScrollViewListener {
	void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);

	@Override
	default void onScrollChanged(MyCustomScrollView scrollView, int x, int y, int oldx, int oldy) {
		onScrollChanged((ScrollView) scrollView, x, y, oldx, oldy);
	}
}
