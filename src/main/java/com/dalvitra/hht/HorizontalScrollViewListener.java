/*
 * Declares one callback with an onScrollChanged overload for each of five custom horizontal scroll
 * views, so a single listener object can follow scroll offsets from all of them. Java chooses the
 * overload from the static type of the view argument at each call site.
 */
package com.dalvitra.hht;

import com.dalvitra.hht.customviews.HerobannerHorizontalScrollview;
import com.dalvitra.hht.customviews.MktHorizontalScrollView;
import com.dalvitra.hht.customviews.MovieDetailBackgroundHorizontalScrollView;
import com.dalvitra.hht.customviews.MyTheaterBackgroundHorizontalScrollView;
import com.dalvitra.hht.customviews.PackageHorizontalScrollView;

/**
 * An implementer must supply all five overloads, even for view types it never observes.
 */
public interface HorizontalScrollViewListener {
    void onScrollChanged(MovieDetailBackgroundHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    void onScrollChanged(MktHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    void onScrollChanged(PackageHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    void onScrollChanged(MyTheaterBackgroundHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    void onScrollChanged(HerobannerHorizontalScrollview scrollView, int x, int y, int oldx, int oldy);
}
