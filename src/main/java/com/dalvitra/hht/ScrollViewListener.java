/*
 * Callback that receives a custom scroll view's new and previous scroll offsets.
 */
package com.dalvitra.hht;

import com.dalvitra.hht.customviews.MyCustomScrollView;

public interface ScrollViewListener
{
	public void onScrollChanged(MyCustomScrollView scrollView, int x, int y, int oldx, int oldy);
}
