/*
 * Shows a row of promotional tiles as a paged carousel. setFeatureItems rebuilds the content from
 * a list of MktItem, loads each image, and makes a tap on an image open a screen chosen from that
 * item's uri. Swipes go through a GestureDetector that moves one page at a time, and other
 * releases snap to the nearest page. Every page change passes through setActiveFeature, which
 * scrolls and refreshes the dot indicator. The indicator lives in the hosting Activity's layout,
 * so the view must sit in an Activity, and setFeatureItems must run before any touch, because it
 * creates the detector and the dot list.
 */
package com.dalvitra.hht.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvitra.hht.ChooseLoginActivity;
import com.dalvitra.hht.HorizontalScrollViewListener;
import com.dalvitra.hht.MovieDetail;
import com.dalvitra.hht.MyTheater;
import com.dalvitra.hht.R;
import com.dalvitra.hht.SingleSubBrowse;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.LogMe;

import java.util.ArrayList;

public class MktHorizontalScrollView extends HorizontalScrollView{

	public MktHorizontalScrollView(Context context) {
		super(context);
	}

	public MktHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MktHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MktHorizontalScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes){
		super(context, attrs, defStyle, defStyleRes);
	}

	private HorizontalScrollViewListener horizontalScrollViewListener = null;

    public void setHorizontalScrollViewListener(HorizontalScrollViewListener horizontalScrollViewListener){
		this.horizontalScrollViewListener = horizontalScrollViewListener;
    }

    /**
     * Passes each scroll position change to the listener, if one is set, after the base class has
     * updated its own state.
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
        
    /**
     * When fling is disabled, the content stops where the finger left it and the base class's
     * fling animation is skipped.
     */
    @Override
    public void fling(int velocityX)
    {
    	if(enableFling){
    		super.fling(velocityX);
    	}
    }
    
    /**
     * Set by setFeatureItems; its size limits the page indices in onFling and sets the number of
     * indicator dots.
     */
    ArrayList<MktItem> mItems = null;
	GestureDetector mGestureDetector;
    
    public void setFeatureItems(ArrayList<MktItem> mItems){
        // Clearing the old children leaves the new wrapper as the only child, and calling this
        // again replaces the previous carousel.
        removeAllViews();
        
        LinearLayout internalWrapper = new LinearLayout(getContext());
        // One square size from resources, reused below for every poster, so every tile has the
        // same size.
        FrameLayout.LayoutParams internalWrapperParam = new FrameLayout.LayoutParams(
        		getResources().getDimensionPixelSize(R.dimen.home_overlay_popup_size),
        		getResources().getDimensionPixelSize(R.dimen.home_overlay_popup_size));
        
        internalWrapper.setLayoutParams(internalWrapperParam);
        internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(internalWrapper);
        
        this.mItems = mItems;
        
        LogMe.d("MKT", "recieved items: " + this.mItems.size());
        
        for(MktItem item : this.mItems){
        	FrameLayout placeHolder = (FrameLayout) View.inflate(getContext(), R.layout.mkt_popup_item_layout, null);
        	ImageView poster = (ImageView) placeHolder.findViewById(R.id.mktImageView);
        	poster.setLayoutParams(internalWrapperParam);
        	// An item with a null image url still gets a tile, but no image is loaded into it.
        	if(item.getImgUrl() != null){
        		GetGlide.show(getContext(), item.getImgUrl(), poster);
        	}
            LogMe.d("MKT", "added view: " + item.getAdsName() );
            internalWrapper.addView(placeHolder);

            // Only items with a uri get a click handler; the uri is copied to a final local so the
            // anonymous listener can capture it.
            if(item.getUri() != null){
	            final String uri = item.getUri();
	            poster.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent mIntent = null;
		            	// The uri is matched by substring, in this order: content, then catalog,
		            	// then http or https; any other uri makes the tap do nothing. A user who
		            	// is not logged in is sent to MyTheater on a tablet and to
		            	// ChooseLoginActivity otherwise, and the extras are still attached.
		            	if(uri.contains("content:")){
		            		//actual video
		            		if(Core.Instance().isLogin()){
		            			mIntent = new Intent(getContext(), MovieDetail.class);
		            		}else{
		            			if(Core.Instance().isTablet()){
		            				mIntent = new Intent(getContext(), MyTheater.class);
		            			}else{
		            				mIntent = new Intent(getContext(), ChooseLoginActivity.class);
		            			}
		            		}
		            		// The text after the first colon becomes the id, so "content:42" gives
		            		// contentId 42.
		            		mIntent.putExtra("contentId", Integer.parseInt(uri.split(":")[1]));
		            	}else if(uri.contains("catalog:")){
		            		//movie category
		            		if(Core.Instance().isLogin()){
			            		mIntent = new Intent(getContext(), SingleSubBrowse.class);
		            		}else{
		            			if(Core.Instance().isTablet()){
		            				mIntent = new Intent(getContext(), MyTheater.class);
		            			}else{
		            				mIntent = new Intent(getContext(), ChooseLoginActivity.class);
		            			}
		            		}
		            		mIntent.putExtra("type", "movieCollection");
		            		// The text after the first colon is passed as the category, so
		            		// "catalog:drama" sends "drama".
		            		mIntent.putExtra("category", uri.split(":")[1]);
		            	}else if(uri.contains("http:") || uri.contains("https:")){
		            		mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		            	}else{
		            		return;
		            	}
		            	// If starting the activity throws, the exception is swallowed and the tap
		            	// has no visible effect.
		            	try{
		            		getContext().startActivity(mIntent);
		            	}catch(Exception e){}
					}
				});
            	
            	
            }        
        }
        
        // The listener reads mGestureDetector, which is assigned just below; this works because no
        // touch can arrive before this method returns.
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean act = false;
                // A fling that MyGestureDetector recognised has already moved the page, so only
                // the dots need refreshing. GestureDetector reports a fling on the finger-up
                // event, so the snap branch below does not also run.
                if(mGestureDetector.onTouchEvent(event))
                {
                    updateIndicator();
                    act = true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP ||
                         event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Rounds to the nearest page by adding half a page before dividing: with
                    // scrollX 500 and width 400, (500 + 200) / 400 = 1, so it snaps to page 1 at x
                    // 400.
                    int scrollX = getScrollX();
                    int featureWidth = getMeasuredWidth();
                    setActiveFeature((scrollX + (featureWidth/2)) / featureWidth);
                    // Returning true consumes the release, so the base view does not start its own
                    // fling from it.
                    act = true;
                }
                else 
                {
                   // These events return false and go on to the base class, which drags the
                   // content with the finger.
                   updateIndicator();
                }
                return act;
            }
        });
        
        mGestureDetector = new GestureDetector(getContext(), new MyGestureDetector());
        
        generateIndicator(getContext());
    }
    
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, 
                               float velocityY) {
           try {
               // A move of more than 20 px to the left at over 100 px/s goes forward one page,
               // stopping at the last index. The mirrored move goes back one page, stopping at 0.
               // Any exception is ignored and the swipe counts as unhandled.
               if (e1.getRawX() - e2.getRawX() > 20 &&
            	       Math.abs(velocityX) > 100) {
            	   setActiveFeature( ( (mActiveFeature < (mItems.size() - 1)) ?
                                       (mActiveFeature+1) : (mItems.size() - 1) ) );
                   return true;
               } 
               else if ( (e2.getRawX() - e1.getRawX() > 20) &&
                          Math.abs(velocityX) > 100) {
            	   setActiveFeature( ( (mActiveFeature > 0) ?
                                       (mActiveFeature-1) : 0 ) );
                   return true;
               }
           } 
           catch (Exception e) {
               // nothing
           }
           // An unhandled gesture lets the touch listener snap the release instead.
           return false;
        }
    }
    
    //indicator
    private ArrayList<FrameLayout> indicatorList;
    
	/**
	 * Finds the indicator container by id in the Activity's layout and clears it. It then adds one
	 * dot per item, marks the dot at mActiveFeature, and makes each dot jump to its own page when
	 * tapped.
	 */
	public ArrayList<FrameLayout> generateIndicator(Context c){
		
		LinearLayout indicatorLayout = (LinearLayout) ((Activity) c).findViewById(R.id.mktPostionIndicator);
		// The list is created before the null check, so updateIndicator finds an empty list, not
		// null, when the layout has no indicator container.
		indicatorList = new ArrayList<FrameLayout>();
		
        if (indicatorLayout == null) return null;
        if(indicatorLayout.getChildCount() > 0 ){
            indicatorLayout.removeAllViews();
        }
        
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM; 
        fl.bottomMargin = c.getResources().getDimensionPixelOffset(R.dimen.grid_margin);
        // Pins the container to the bottom centre of its FrameLayout parent, raised by the grid
        // margin.
        indicatorLayout.setLayoutParams(fl);
		
        for(int i=0;i<mItems.size();i++){

            FrameLayout placeHolder = (FrameLayout) View.inflate(getContext(), R.layout.mkt_popup_indicator, null);
            
            if(i == mActiveFeature){
            	View img = placeHolder.findViewById(R.id.activeIndicator);
            	img.setVisibility(View.VISIBLE);
            }
            
            // Copies the loop index into a final local so each click listener keeps its own page
            // number.
            final int index = i;
            
            placeHolder.setOnClickListener(new OnClickListener() {
			
            	@Override
            	public void onClick(View v) {
            		setActiveFeature(index);
            	}
			});

            indicatorLayout.addView(placeHolder);

            indicatorList.add(placeHolder);
        }

		return indicatorList;
	}
	
	/**
	 * Shows the active mark only on the dot at mActiveFeature and hides it on every other dot.
	 */
	public void updateIndicator(){

		for(int i=0;i<indicatorList.size();i++){

			FrameLayout fl = indicatorList.get(i);
	        if(i == mActiveFeature){
	        	View img = fl.findViewById(R.id.activeIndicator);
	        	img.setVisibility(View.VISIBLE);
	        }else{
	        	View img = fl.findViewById(R.id.activeIndicator);
	        	img.setVisibility(View.INVISIBLE);
	        }
		}
	}
	
	/**
	 * Zero-based index of the current page; swipes, snaps and dot taps all change it through
	 * setActiveFeature.
	 */
	int mActiveFeature = 0;

    /**
     * Page n starts at n times the view's measured width, so page 2 of a 400 px wide view scrolls
     * to x 800. The scroll animates, while the dots switch at once.
     */
    final void setActiveFeature(int position) {
        mActiveFeature = position;
        smoothScrollTo(mActiveFeature*getMeasuredWidth(), 0);
        updateIndicator();
    }
}
