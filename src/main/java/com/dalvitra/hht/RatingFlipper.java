/*
 * A single rating star, drawn as a ViewFlipper with three image children added in the order empty,
 * half, full, so the index passed to setType picks the state. skin 0 uses the default star icons
 * and any other value uses the alternate set, and the view is sized square from the
 * rating_flipper_size dimension.
 */
package com.dalvitra.hht;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class RatingFlipper extends ViewFlipper {
	
	ImageView emptyStar, halfStar, fullStar;
	
	
	public RatingFlipper(Context context, int skin) {
		super(context);
		emptyStar = new ImageView(context);
		if(skin == 0) emptyStar.setImageResource(R.drawable.icon_empty_star);
		else emptyStar.setImageResource(R.drawable.micky_rating_empty);
		
		halfStar = new ImageView(context);
		if(skin == 0) halfStar.setImageResource(R.drawable.icon_half_star);
		else halfStar.setImageResource(R.drawable.micky_rating_half);
		
		fullStar = new ImageView(context);
		if(skin == 0) fullStar.setImageResource(R.drawable.icon_full_star);
		else fullStar.setImageResource(R.drawable.micky_rating_full);
		
		addView(emptyStar);
		addView(halfStar);
		addView(fullStar);
		
		int size = (int)getResources().getDimension(R.dimen.rating_flipper_size);
		setLayoutParams(new ViewGroup.LayoutParams(size,size));
	}
	
	// 0 = empty, 1 = half, 2 = full
	public void setType(int type) {
		setDisplayedChild(type);
	}
	
}
