/*
 * Shows a set of background images as pages one screen wide. The pages move forward by themselves
 * every five seconds and snap to a whole page when the user lets go. setFeatureItems builds the
 * pages and starts the Timer. The touch listener sets the page index on release and the timer step
 * moves the same index forward, so both share mActiveFeature. Within this class, only removeTimer
 * cancels the Timer.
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

public class MovieDetailBackgroundHorizontalScrollView extends HorizontalScrollView{

	public MovieDetailBackgroundHorizontalScrollView(Context context) {
		super(context);
	}

	public MovieDetailBackgroundHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovieDetailBackgroundHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private HorizontalScrollViewListener horizontalScrollViewListener = null;

    public void setHorizontalScrollViewListener(HorizontalScrollViewListener horizontalScrollViewListener){
		this.horizontalScrollViewListener = horizontalScrollViewListener;
    }

    /**
     * Passes scroll changes to the optional listener after the base class has handled them.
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
    	// With fling disabled, a release leaves the content where it stopped.
    	if(enableFling){
    		super.fling(velocityX);
    	}
    }
    
    ArrayList<String> mItems = null;
	GestureDetector mGestureDetector;
    
	/**
	 * The screen width recorded in setFeatureItems; the timer step uses it as the width of one
	 * page.
	 */
	int measuredWidth = 0;
	
    public void setFeatureItems(ArrayList<String> mItems){
        
        // Existing children are not removed first, and each call starts another Timer that
        // replaces the one held in idleTimer.
        LinearLayout internalWrapper = new LinearLayout(getContext());
        // Each page is one screen wide and a fixed resource height, the same size as the wrapper.
        FrameLayout.LayoutParams internalWrapperParam = new FrameLayout.LayoutParams(
        		Core.Instance().getScreenWidth(),
        		getResources().getDimensionPixelSize(R.dimen.movie_info_bg_hight));
        
        internalWrapper.setLayoutParams(internalWrapperParam);
        internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(internalWrapper);
        
        this.mItems = mItems;
        
        for(String imgUrl : this.mItems){
        	FrameLayout placeHolder = (FrameLayout) View.inflate(getContext(), R.layout.movie_detail_background_item_layout, null);
        	ImageView poster = (ImageView) placeHolder.findViewById(R.id.movieBackgroundImageView);
        	poster.setLayoutParams(internalWrapperParam);
			GetGlide.show(getContext(), imgUrl, poster);
            internalWrapper.addView(placeHolder);
        }
        
        measuredWidth = Core.Instance().getScreenWidth();
        
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The snap runs on finger-up or cancel when the detector did not report a fling:
                // with scrollX 1300 on a 1080 px view, (1300 + 540) / 1080 = 1, so it scrolls to x
                // 1080.
                if(!mGestureDetector.onTouchEvent(event) &&
                        (event.getAction() == MotionEvent.ACTION_UP ||
                         event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    int scrollX = getScrollX();
                    int featureWidth = v.getMeasuredWidth();
                    mActiveFeature = ((scrollX + (featureWidth/2)) / featureWidth);
                    int scrollTo = mActiveFeature*featureWidth;
                    smoothScrollTo(scrollTo, 0);
                }
                // Returns true for every event, so no event reaches the base class's own touch
                // handling.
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
		// The first step comes after 5000 ms and then one every 5000 ms; with three images the
		// index goes 1, 2, 0, 1 and so on.
		idleTimer.scheduleAtFixedRate(idleTask, 5000 ,5000);
    }
    
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, 
                               float velocityY) {
        	// Every fling is reported as handled, so the touch listener does not snap the release
        	// of a fast swipe.
        	return true;
        }
    }
    
	/**
	 * Index of the page being shown; the touch listener and the timer step both write it, and both
	 * run on the UI thread.
	 */
	int mActiveFeature = 0;
	
	private Timer idleTimer;
    private TimerTask idleTask ;
    
    /**
     * Cancels the Timer and clears the field, so later calls do nothing. A step already posted to
     * the UI thread can still run once.
     */
    public void removeTimer(){
		if(idleTimer != null){
			idleTimer.cancel();
			idleTimer = null;
		}
    } 
    
	
}
