/*
 * Shows a horizontally scrolling row of continue-watching items and handles playing them and
 * marking them for removal. setFeatureItems inflates one row per item into a single wrapper
 * layout. It keeps viewList aligned index for index with mItems, and every listener and callback
 * indexes into both lists. Outside edit mode, a tap on a playable item's image starts playback
 * through CallPlayer; in edit mode, a tap toggles the item's content id in removeList, and
 * setEditMode(false) hands that list back. Items with a negative seek time have their position
 * fetched in the background, and featureGeneration drops results that arrive after the rows were
 * rebuilt.
 */
package com.dalvitra.hht.customviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvitra.hht.CustomAsync;
import com.dalvitra.hht.DeviceActivity;
import com.dalvitra.hht.MainActivity;
import com.dalvitra.hht.R;
import com.dalvitra.hht.utils.CallPlayer;
import com.dalvitra.hht.utils.CallPlayerCallback;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

import java.util.ArrayList;
import java.util.Iterator;

public class ContinueWatchingHorizontalScrollView extends HorizontalScrollView {
	
	/**
	 * When false, fling() ignores the velocity, so the row stops scrolling when the finger lifts
	 * instead of coasting.
	 */
	private boolean enableFling = true;
	/**
	 * Read by each image's click listener at tap time, so switching modes changes the behaviour of
	 * existing rows without rebuilding them.
	 */
	boolean editMode = false;
	/**
	 * Stays 0 until a CallPlayer call succeeds.
	 */
	int lastPlayedContentId = 0;
	/**
	 * Bumped by every setFeatureItems; each background seek fetch compares its captured value
	 * against it.
	 */
	private int featureGeneration = 0;
	
	/**
	 * mItems and viewList are parallel: the item at position i is drawn by the row at position i.
	 */
	ArrayList<ContinueWatchingItem> mItems = null;
	ArrayList<LinearLayout> viewList = null;
	/**
	 * Holds content ids, not row positions.
	 */
	ArrayList<Integer> removeList = null;
	
	/**
	 * The scroll view's single direct child. It is created on the first setFeatureItems and reused
	 * afterwards, with its rows removed.
	 */
	private LinearLayout internalWrapper;

	public ContinueWatchingHorizontalScrollView( Context context ) {
		super( context );
	}

	public ContinueWatchingHorizontalScrollView( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	public ContinueWatchingHorizontalScrollView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
	}
	
	
	
	
	public void setEnableFling( boolean enable ) {
		enableFling = enable;
	}

	public int getLastPlayedContentId() {
		return lastPlayedContentId;
	}
	
	@Override
	public void fling( int velocityX ) {
		if( enableFling ) {
			super.fling( velocityX );
		}
	}
	
	/**
	 * items must not be null: its size is logged and it is iterated.
	 */
	public void setFeatureItems( ArrayList<ContinueWatchingItem> items ) {
		// If the wrapper has not been created yet, create a LinearLayout and add as view
		if( internalWrapper == null ) {
	    	internalWrapper = new LinearLayout( getContext() );

	    	// Fill parent horizontally, content with vertically
	    	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
	    	internalWrapper.setLayoutParams( layoutParams );
	    	internalWrapper.setOrientation( LinearLayout.HORIZONTAL );
	    	
	    	this.addView( internalWrapper );
		}
		else {
			// Reset
			internalWrapper.removeAllViews();
			viewList.clear();
		}
		
    	// Incremented before any new seek fetch starts, so fetches started for the previous rows
    	// no longer match and are skipped.
    	++featureGeneration;
    	mItems = new ArrayList<ContinueWatchingItem>();
    	// Keeps the caller's list itself, so later setSeektime calls change the caller's item
    	// objects.
    	mItems = items;
    	
    	viewList = new ArrayList<LinearLayout>();
		
		// Reset delete list
		removeList = new ArrayList<Integer>();
		// A fresh list per item set, so marks made on earlier rows are dropped.
		removeList.clear();
		
		// Init item views
		LogMe.d( "ContinueWatching", "received items: " + items.size() );
		// Position of the current item in mItems; each row's listeners capture it as
		// thisItemIndex.
		int indexOfmList = 0;
		
	    for( ContinueWatchingItem item: mItems ) {
	    	// Load layout
		    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
	    	LinearLayout movieItemLandscape = (LinearLayout) View.inflate( getContext(), R.layout.my_movie_item_landscape, null );
		    movieItemLandscape.setLayoutParams( layoutParams );
		    
	    	final ImageView img = ((ImageView) movieItemLandscape.findViewById( R.id.imageView1 ));
	    	if( item.getImageUrl() != null ) {
	    		GetGlide.show( getContext(), item.getImageUrl(), img, false );
	    	}
	    	else {
	    		img.setImageResource( R.drawable.default_my_theater_bg );
	    	}
	    	
	    	if( item.getName() != null ) {
	    		((TextView) movieItemLandscape.findViewById( R.id.movieName )).setText( item.getName() );
	    	}
	    	
	    	// Decide to display play or lock notation
	    	if( item.isPlayable() ) {
	    		// INVISIBLE rather than GONE keeps both the play overlay and the lock icon taking
	    		// their layout space.
	    		movieItemLandscape.findViewById( R.id.overlayPlayButton ).setVisibility( View.VISIBLE );
	    		movieItemLandscape.findViewById( R.id.lockIcon ).setVisibility( View.INVISIBLE );
	    	}
	    	else {
	    		movieItemLandscape.findViewById( R.id.overlayPlayButton ).setVisibility( View.INVISIBLE );
	    		movieItemLandscape.findViewById( R.id.lockIcon ).setVisibility( View.VISIBLE );
	    	}
    		
    		int seektime = item.getSeektime();
    		// A negative seek time means the position is unknown, so the seekbar is shown later by
    		// updateSeektime instead of here.
    		if( seektime < 0 ) {
    			updateSeektime( indexOfmList );
    		}
    		else {
		    	// Add tracking
	    		
		    	ProgressBar seekbar = (ProgressBar) movieItemLandscape.findViewById( R.id.continueSeekbar );
		    	
		    	// A runtime of zero or less gives a max of 1; e.g. runtime 0 with seek 30 yields a
		    	// full bar rather than a zero-length range.
		    	seekbar.setMax( item.getRuntime() > 0 ? item.getRuntime() : 1 );
		    	seekbar.setProgress( item.getSeektime() );
		    	
		    	seekbar.setClickable( false );
		    	
		    	movieItemLandscape.findViewById( R.id.continueSeekbarContainer ).setVisibility( View.VISIBLE );
				// An empty listener makes the overlay clickable, so taps on the seekbar area are
				// consumed there and do nothing.
				movieItemLandscape.findViewById( R.id.continueSeekbarOverlay ).setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick( View v ) {
					}
		    	});
    		}
	    	
	    	final int contentId = item.getContentId();
	    	final boolean playable = item.isPlayable();
	    	
	    	final int thisItemIndex = indexOfmList;
	    	img.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					if( editMode ) {
						// removeAt is a position in removeList, so remove(int) below deletes by
						// index, not by value; e.g. [42, 7] and a tap on item 7 gives index 1,
						// leaving [42].
						int removeAt = removeList.indexOf( contentId );
						
						if( removeList.indexOf( contentId ) > -1 ) {
					    	viewList.get( thisItemIndex ).setAlpha( 1.0f );
							removeList.remove( removeAt );
							
							LogMe.d( "ContinueWatching", "continue remove list: " + stringOfContinueRemovingList() );
						}
						else {
					    	// Half opacity marks the row as selected for removal; the branch above
					    	// restores full opacity when it is unmarked.
					    	viewList.get( thisItemIndex ).setAlpha( 0.5f );
							removeList.add( contentId );
							
							LogMe.d( "ContinueWatching", "continue remove list: " + stringOfContinueRemovingList() );
						}
					}
					else {
						// Outside edit mode, taps on non-playable (locked) items do nothing.
						if( playable ) {
							callPlayer( thisItemIndex );
						}
					}
				}
	    	});
	    	
	    	// Update reference
	    	viewList.add( movieItemLandscape );
	    	
	    	// Add to container
	    	internalWrapper.addView( movieItemLandscape );
	    	
	    	// Increase index
	    	++indexOfmList;
	    }
	}
	
	/**
	 * Joins ids with ", " and trims the trailing separator; e.g. [42, 7] gives "42, 7, " and then
	 * "42, 7". An empty list gives an empty string.
	 */
	public String stringOfContinueRemovingList() {
		String str = "";
		
		for( Iterator<Integer> iterator = removeList.iterator(); iterator.hasNext(); ) {
			str += iterator.next() + ", ";
		}
		// Needed because substring(0, -2) on an empty string would throw.
		if( removeList.size() > 0 )
		str = str.substring( 0, str.length()-2 );
		
		return str;
	}
	
	/**
	 * Returns the marked content ids only when leaving edit mode with at least one mark; otherwise
	 * it returns null.
	 */
	public ArrayList<Integer> setEditMode( boolean isEdit ) {
		ArrayList<Integer> result = null;
		
		// Copied before the clear below, so the returned list keeps the ids that were marked.
		ArrayList<Integer> shallowRemoveArray = new ArrayList<Integer>( removeList );
		editMode = isEdit;
		
		if( ! isEdit ) {
			// View
	    	for( Iterator<LinearLayout> iterator = viewList.iterator(); iterator.hasNext(); ) {
	    		iterator.next().findViewById( R.id.overlayButton ).setVisibility( View.INVISIBLE  );
	    	}
	    	
			// Return delete list
			if( removeList.isEmpty() ) {
				result = null;
			}
			else {
				// Cleared so the next edit session starts with nothing marked.
				removeList.clear();
				result = shallowRemoveArray;
			}
		}
		else {
			// View
	    	for( Iterator<LinearLayout> iterator = viewList.iterator(); iterator.hasNext(); ) {
	    		iterator.next().findViewById( R.id.overlayButton ).setVisibility( View.VISIBLE  );
	    	}
			
			// Nothing to return while editing
			result = null;
		}
		
		return result;
	}
	
	public ArrayList<Integer> getRemoveList() {
		// Returns the live list, so later taps in edit mode change what the caller holds.
		return removeList;
	}
	
	/*
	 * Player
	 */
	
	final void callPlayer( final int index ) {
		// index must be a valid position in both mItems and viewList.
		final ContinueWatchingItem item = mItems.get( index );
		
		// Swaps the play button for a spinner while the call runs; both callbacks swap them back.
		viewList.get( index ).findViewById( R.id.overlayPlayButton ).setVisibility( View.GONE );
		viewList.get( index ).findViewById( R.id.overlayProgressBar ).setVisibility( View.VISIBLE );
		
		CallPlayerCallback callback = new CallPlayerCallback() {
			@Override
			public void onSuccess() {
				viewList.get( index ).findViewById( R.id.overlayPlayButton ).setVisibility( View.VISIBLE );
				viewList.get( index ).findViewById( R.id.overlayProgressBar ).setVisibility( View.GONE );
				
				lastPlayedContentId = item.getContentId();
			}

			@Override
			public void onError( int errorCode ) {
				viewList.get( index ).findViewById( R.id.overlayPlayButton ).setVisibility( View.VISIBLE );
				viewList.get( index ).findViewById( R.id.overlayProgressBar ).setVisibility( View.GONE );
				
				// An error code of -1 shows a connection-error dialog; any other code starts
				// device registration.
				if( errorCode == -1 ) {
					new AlertDialog.Builder( getContext() )
					.setIcon( android.R.drawable.ic_dialog_alert )
					.setTitle( getResources().getString( R.string.information_popup_header ) )
					.setMessage( getResources().getString( R.string.connection_error ) )
					.setPositiveButton( getResources().getString( R.string.ok ), null )
					.show();
				}
				else {
					registerNewDevice();
				}
			}
		};
		
		// The cast requires this view's context to be an Activity.
		CallPlayer.call( (Activity) getContext(), item.getContentId(), callback );
	}

	protected void registerNewDevice() {
		LogMe.d( "", "registerNewDevice" );
		
        new CustomAsync() {
        	GsonData.Device data;
        	
        	protected Integer doInBackground( Void... params ) {
        		Integer result = -1;
        		
        		try {
        			// A parse or request failure leaves result at -1, which onPostExecute treats
        			// like any unknown code.
        			data = GsonData.parse().fromJson( Core.Instance().registerNewDeviceForGSON(), GsonData.Device.class );
        			result = data.getCode();
        		}
        		catch( Exception e ) {
        			e.printStackTrace();
        		}
		        
		        return result;
        	}
        	
        	@SuppressLint( "NewApi" )
	 		protected void onPostExecute( Integer arg ) {
        		try {
        			LogMe.d( "", "registerDevice arg = " + arg );
        			
        			// 0 and any unlisted code, including -1, open MainActivity with CLEAR_TOP; 15
        			// and 16 open DeviceActivity.
        			if( arg.equals( 0 ) ) {
        				Intent intent = new Intent( getContext(), MainActivity.class );
						// With CLEAR_TOP, if MainActivity is already in the task, the activities
						// above it are finished.
						intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        				getContext().startActivity( intent );
        			}
        			else if( arg.equals( 15 ) ) {
        				Intent intent = new Intent( getContext(), DeviceActivity.class );
	    				getContext().startActivity( intent );
        			}
        			else if( arg.equals( 16 ) ) {
        				Intent intent = new Intent( getContext(), DeviceActivity.class );
	    				getContext().startActivity( intent );
        			}
        			else {
        				Intent intent = new Intent( getContext(), MainActivity.class );
						intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        				getContext().startActivity( intent );
        			}
        		}
        		catch( Exception e ) {
        			e.printStackTrace();
        		}
        	}
        }.execute();
	}
	
	private void updateSeektime( final int indexOfmList ) {
		// Captured before the fetch starts, so onPostExecute can tell whether setFeatureItems ran
		// in between.
		final int generation = featureGeneration;
        new CustomAsync() {
        	// Looked up when the task is created, while mItems still holds the list this index
        	// refers to.
        	ContinueWatchingItem item = mItems.get( indexOfmList );
        	private GsonData.Content content;
			
        	protected Integer doInBackground( Void... params ) {
		        try {
		        	content = GsonData.parse().fromJson( Core.Instance().retrieveSingleContentForGSON( "" + item.getContentId() ), GsonData.Content.class );
		        }
		        catch( Exception e ) {
		        	content = null;
		        	e.printStackTrace();
		        	// The returned code is not used later; onPostExecute checks only whether
		        	// content is null.
		        	return -1;
		        }
        		
        		return 0;
        	}
        	
	 		protected void onPostExecute( Integer arg ) {
	 			// The rows were replaced by a later setFeatureItems, so this result no longer applies.
	 			if( generation != featureGeneration ) {
	 				return;
	 			}
        		// Get seek/run
	 			try {
	 				if( content != null ) {
	 					// The cast truncates any fractional seek. If content is null, the item
	 					// keeps its negative seek time.
	 					item.setSeektime( (int) content.getSeek() );
	 				}
	 			}
	 			catch( Exception e ) {
	 				// Any failure while reading the seek sets the position to 0, so the bar starts
	 				// empty.
	 				item.setSeektime( 0 );
	 			}
	 			
	 			LogMe.d( "ContinueWatching", "id: " + item.getContentId() + " seek/run: " + item.getSeektime() + "/" + item.getRuntime() );
	 			
	 			// Add tracking
		    	ProgressBar seekbar = (ProgressBar) viewList.get( indexOfmList ).findViewById( R.id.continueSeekbar );
		    	
		    	// Same rule as in setFeatureItems: max is at least 1.
		    	seekbar.setMax( item.getRuntime() > 0 ? item.getRuntime() : 1 );
		    	seekbar.setProgress( item.getSeektime() );
		    	
		    	seekbar.setClickable( false );
		    	
		    	viewList.get( indexOfmList ).findViewById( R.id.continueSeekbarContainer ).setVisibility( View.VISIBLE );
		    	// As in setFeatureItems, the empty listener consumes taps on the seekbar overlay.
		    	viewList.get( indexOfmList ).findViewById( R.id.continueSeekbarOverlay ).setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick( View v ) {
					}
		    	});
        	}
        }.execute();
	}
}
