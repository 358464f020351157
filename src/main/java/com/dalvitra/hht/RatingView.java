/*
 * A horizontal row of five RatingFlipper stars that setScore fills from a numeric score;
 * changeTheme can rebuild the row with the alternate star skin.
 */
package com.dalvitra.hht;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class RatingView extends LinearLayout {
	
	private RatingFlipper[] starArray;
	
	/**
	 * This constructor leaves starArray null; only the AttributeSet constructor builds the stars.
	 */
	public RatingView(Context context) { 
		super(context, null);
	}
	
	public RatingView(Context context, AttributeSet attrs) { 
		super(context, attrs);
		
		starArray = new RatingFlipper[5];
		setOrientation(HORIZONTAL);
		
		for( int i = 0 ; i < 5 ; i++) {
			starArray[i] = new RatingFlipper(context, 0);
			addView(starArray[i]);
			starArray[i].setType(0);
		}
	}
	
	public void changeTheme(Context context,int skin) {
		// Only skin 1 rebuilds the row; any other value leaves the current stars as they are.
		if(skin == 1) {
		removeAllViews();
		starArray = new RatingFlipper[5];
		setOrientation(HORIZONTAL);
		
		for( int i = 0 ; i < 5 ; i++) {
			starArray[i] = new RatingFlipper(context, 1);
			addView(starArray[i]);
			starArray[i].setType(0);
		}
		}
	}
	
	// each star stands for two points of the score
	 public void setScore(float score) {
	
		// Example: a score of 7.0 gives floor(3.5) = 3 full stars and 7 % 2 = 1, so a half star at
		// index 3; 6.5 gives 3 full stars and 0.5, which truncates to 0, so no half star.
		int numberOfFullStar = (int) Math.floor(score / 2.0);
		int numberOfhalfStar = (int) (score % 2.0f); 
		
		Log.i("", "numberOfFullStar " +numberOfFullStar +" numberOfhalfStar " + numberOfhalfStar +" score " + score);
	
		// A score of 12 or more would need six stars; the row caps at five full stars and drops
		// the half.
		if(numberOfFullStar > 5) {
			numberOfhalfStar = 0;
			numberOfFullStar = 5;
		}
		
		boolean hasHalf;
		
		if(numberOfhalfStar < 1f || numberOfhalfStar >= 2f) {
			hasHalf = false;
		} else {
			//got a halfstar
			hasHalf = true;
		}
		
		// Only full and half stars are set here; stars after them keep whatever type they already
		// show.
		for( int i = 0 ; i < numberOfFullStar  ; i++ ) {
			starArray[i].setType(2);
		}
		if(hasHalf)	{
				starArray[numberOfFullStar].setType(1);
			}
		
	}
}
