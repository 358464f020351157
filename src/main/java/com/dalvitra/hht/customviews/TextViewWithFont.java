package com.dalvitra.hht.customviews;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Every setTypeface call is redirected to one of two bundled font assets, so any typeface set
 * through this method is replaced.
 */
public class TextViewWithFont extends TextView {
	
	public TextViewWithFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TextViewWithFont(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewWithFont(Context context) {
		super(context);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// this does not take effect at edit time, so check and see if we're in edit mode,
		// if we are, do the default behavior
		if (isInEditMode()) {
			super.setTypeface(tf, style);
		}
		else {
			// Subpixel and linear text flags let glyphs be placed at fractional positions with the
			// asset fonts.
			this.setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);
			// try to derive a custom typeface
			if (style == Typeface.BOLD) {
            	super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "DB_Helvethaica_X_Bd_v3.2.ttf"));
        	}
			else {
            	super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "DB_Helvethaica_X_v3.2.ttf"));
        	}
		}
	}
	
}
