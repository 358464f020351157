/*
 * Frame layout that clips its children to a rounded rectangle with corner radius 60 covering its
 * full size. The clip is set in dispatchDraw, so the layout's own background, drawn before it,
 * keeps square corners.
 */
package com.dalvitra.hht;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BuyPackagesmallRoundedFrameLayout  extends FrameLayout{

	public BuyPackagesmallRoundedFrameLayout(Context context) {
		super(context);		
	}
	
	public BuyPackagesmallRoundedFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BuyPackagesmallRoundedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		final Path path = new Path();
		// Same as BuyPackageRoundedFrameLayout except for the corner radius, 60 instead of 50.
		path.addRoundRect(new RectF(0,0,getWidth(),getHeight()), 60, 60, Path.Direction.CW);
		try{
			canvas.clipPath(path);
		}catch(Exception e){
			// on clipping failure the children are drawn unclipped
		}
		
		super.dispatchDraw(canvas);
	}
}
