/*
 * Shows a strip of header images, each one screen wide, that page forward every five seconds, go
 * back to the first after the last, and settle on a whole page when a touch ends. setFeatureItems
 * builds the pages, sets up the touch handling and starts the Timer. The release snap and the
 * timer step both move mActiveFeature, and the timer step scrolls by measuredWidth. The Timer is
 * cancelled when the view is detached from its window.
 */
package com.dalvitra.hht.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvitra.hht.HorizontalScrollViewListener;
import com.dalvitra.hht.R;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GetGlide;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MyTheaterBackgroundHorizontalScrollView extends HorizontalScrollView{

	public MyTheaterBackgroundHorizontalScrollView(Context context) {
		super(context);
	}

	public MyTheaterBackgroundHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTheaterBackgroundHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private HorizontalScrollViewListener horizontalScrollViewListener = null;

    public void setHorizontalScrollViewListener(HorizontalScrollViewListener horizontalScrollViewListener){
		this.horizontalScrollViewListener = horizontalScrollViewListener;
    }

    /**
     * Passes scroll changes to the listener, if one is set, after the base class has handled them.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(this.horizontalScrollViewListener != null){
            horizontalScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
    
    private boolean enableFling = true;
    
    public void setEnableFling(boolean enableFling){
    	this.enableFling = enableFling;
    }
        
    @Override
    public void fling(int velocityX)
    {
    	// With fling disabled, a release leaves the strip where it stopped instead of gliding.
    	if(enableFling){
    		super.fling(velocityX);
    	}
    }
    
    ArrayList<String> mItems = null;
	GestureDetector mGestureDetector;
    
	/**
	 * The screen width recorded in setFeatureItems, used by the timer step as the width of one
	 * page.
	 */
	int measuredWidth = 0;
	
    /**
     * Existing children are not removed, and each call starts a new timer that runs until the
     * view leaves its window.
     */
    public void setFeatureItems(ArrayList<String> mItems){
        
        LinearLayout internalWrapper = new LinearLayout(getContext());
        // The wrapper and every page share one size: one screen wide and the top bar's resource
        // height.
        FrameLayout.LayoutParams internalWrapperParam = new FrameLayout.LayoutParams(
        		Core.Instance().getScreenWidth(),
        		getResources().getDimensionPixelSize(R.dimen.my_theater_top_bar_size));
        
        internalWrapper.setLayoutParams(internalWrapperParam);
        internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(internalWrapper);
        
        this.mItems = mItems;
        
        for(String imgUrl : this.mItems){
        	FrameLayout placeHolder = (FrameLayout) View.inflate(getContext(), R.layout.movie_detail_background_item_layout, null);
        	ImageView poster = (ImageView) placeHolder.findViewById(R.id.movieBackgroundImageView);
        	poster.setLayoutParams(internalWrapperParam);
			GetGlide.show(getContext(), imgUrl, poster, false);
            internalWrapper.addView(placeHolder);
        }
        
        measuredWidth = Core.Instance().getScreenWidth();
        
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The snap runs on release or cancel unless the detector took the event as a
                // fling: with scrollX 700 on a 1080 px view, (700 + 540) / 1080 = 1, so it settles
                // at x 1080.
                if(!mGestureDetector.onTouchEvent(event) &&
                        (event.getAction() == MotionEvent.ACTION_UP ||
                         event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    int scrollX = getScrollX();
                    int featureWidth = v.getMeasuredWidth();
                    mActiveFeature = ((scrollX + (featureWidth/2)) / featureWidth);
                    int scrollTo = mActiveFeature*featureWidth;
                    smoothScrollTo(scrollTo, 0);
                }
                // Every event is consumed, so none reaches the base class's own touch handling.
                return true;
            }
        });
        
        mGestureDetector = new GestureDetector(getContext(), new MyGestureDetector());
        
		// The Timer thread only posts the step; the page index and the scroll change on the UI
		// thread, as the touch listener's do. It wraps from the last index to 0, and any exception
		// from scrolling is ignored.
		idleTask = new TimerTask() {
			@Override
			public void run() {
				post(new Runnable() {
					@Override
					public void run() {
				
						if(mActiveFeature == mItems.size()-1){
							mActiveFeature = 0;
						}else{
							mActiveFeature++;
						}
				
				
						try{
							smoothScrollTo(mActiveFeature*measuredWidth, 0);
						}catch(Exception e){
					
						}
				
					}
				});
			}
		};
		
		idleTimer = new Timer();
		// Steps first after five seconds and then every five seconds; with four images the index
		// goes 1, 2, 3, 0 and repeats.
		idleTimer.scheduleAtFixedRate(idleTask, 5000 ,5000);
    }
    
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, 
                               float velocityY) {
        	// Returning true for every fling means a fast swipe's release is not snapped by the
        	// touch listener.
        	return true;
        }
    }
    
	/**
	 * Zero-based index of the visible page, shared by the release snap and the timer step.
	 */
	int mActiveFeature = 0;
	
	private Timer idleTimer;
    private TimerTask idleTask ;

	@Override
	protected void onDetachedFromWindow() {
		// Stops the Timer thread once the view leaves its window. The field keeps its reference,
		// and a step already posted to the UI thread may still run once.
		if(idleTimer != null)
			idleTimer.cancel();
		super.onDetachedFromWindow();
	}
}
