/*
 * Reacts to scrolls of the detail screen's custom scroll view. It moves the background image by
 * half the scroll offset. For series lists, it also requests the next page of episodes once the
 * last child's bottom comes within 100 pixels of the visible bottom edge.
 */
package com.dalvitra.hht;

import android.view.View;

import com.dalvitra.hht.customviews.MyCustomScrollView;
import com.dalvitra.hht.utils.LogMe;

class DetailScrollListener implements ScrollViewListener {

	final MovieDetail detail;
	
	DetailScrollListener(MovieDetail detail) {
		this.detail = detail;
	}
	
	public void onScrollChanged(MyCustomScrollView scrollView,int x, int y, int oldx, int oldy) {
        detail.updateMovieBackgroundPosition(y/2);
        
        if(detail.isSeriesList){
        	View view = detail.movieDetailScrollView.getChildAt(detail.movieDetailScrollView.getChildCount() - 1);
            // Example: child bottom 2000, view height 800 and scrollY 1150 give diff 50, so a load
            // is triggered.
            int diff = (view.getBottom()-(detail.movieDetailScrollView.getHeight()+ detail.movieDetailScrollView.getScrollY()));
            if (diff <= 100) {            	
            	LogMe.d("scrollTest", "MyScrollView: Bottom has been reached");
            	// loadingMore is set before the request, so later scroll events near the bottom
            	// start no second load while it stays true. If stopLoadingData is true, the flag
            	// is still set but no page is requested.
            	if(detail.loadingMore == false){
            		detail.loadingMore = true;
            		if(detail.stopLoadingData==false){
                    	detail.episodeListPageNum++;
                    	detail.getGSONMoreContentList(detail.contentId);
            		}
            	}         	
            }
        }
    }
}
