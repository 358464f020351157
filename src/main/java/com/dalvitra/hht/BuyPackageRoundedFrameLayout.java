/*
 * Frame layout that clips its children to a rounded rectangle with corner radius 50 covering its
 * full size. The clip is set in dispatchDraw, so the layout's own background, drawn earlier, is
 * not rounded.
 */
package com.dalvitra.hht;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BuyPackageRoundedFrameLayout  extends FrameLayout{

	public BuyPackageRoundedFrameLayout(Context context) {
		super(context);		
	}
	
	public BuyPackageRoundedFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BuyPackageRoundedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		final Path path = new Path();
		// The path is rebuilt on each draw, so it always matches the current width and height.
		path.addRoundRect(new RectF(0,0,getWidth(),getHeight()), 50, 50, Path.Direction.CW);
	
		try{
			canvas.clipPath(path);
		}catch(Exception e){
			// on clipping failure the children are drawn unclipped
		}
		
		super.dispatchDraw(canvas);
	}
}
