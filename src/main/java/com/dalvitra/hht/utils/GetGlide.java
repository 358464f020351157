/*
 * Static helpers that load an image into an ImageView with Glide, caching all results on disk and
 * never animating. The variants differ in source (URL or drawable resource), placeholder (a
 * portrait or landscape background, or the default profile picture) and scaling (centre-crop or
 * fit-centre). showProfile adds a circular crop. Every helper catches any exception from the Glide
 * call and logs only its message.
 */
package com.dalvitra.hht.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dalvitra.hht.R;

public class GetGlide {
	/**
	 * Unlike the other URL loader, this one sets no placeholder.
	 */
	public static void show(Context context, String url, ImageView targetImageView){
		try{
			Glide.with(context) 
			.load(url)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.centerCrop()
			.dontAnimate()
			.into(targetImageView);
		}catch(Exception e){
			LogMe.e("GetGlide", e.getMessage());
		}
	}
	/**
	 * Loads a bundled drawable, such as the see-all tile, with the orientation placeholder.
	 */
	public static void show(Context context, int drawableResource, ImageView targetImageView, boolean isPortrait){
		try{

			
			Glide.with(context) 
			.load(drawableResource)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.placeholder(isPortrait? R.drawable.hhd_bg_portrait : R.drawable.hhd_bg_landscape)
			.centerCrop()
			.dontAnimate()
			.into(targetImageView);
		}catch(Exception e){
			LogMe.e("GetGlide", e.getMessage());
		}
	}
	public static void show(Context context, String url, ImageView targetImageView, boolean isPortrait){
		try{

			
			Glide.with(context) 
			.load(url)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.placeholder(isPortrait? R.drawable.hhd_bg_portrait : R.drawable.hhd_bg_landscape)
			.centerCrop()
			.dontAnimate()
			.into(targetImageView);
		}catch(Exception e){
			LogMe.e("GetGlide", e.getMessage());
		}
	}
	/**
	 * fitCenter shows the whole image inside the view instead of cropping it to fill.
	 */
	public static void showFit(Context context, String url, ImageView targetImageView, boolean isPortrait){
		try{

			Glide.with(context) 
			.load(url)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.placeholder(isPortrait? R.drawable.hhd_bg_portrait : R.drawable.hhd_bg_landscape)
			.fitCenter()
			.dontAnimate()
			.into(targetImageView);
		}catch(Exception e){
			LogMe.e("GetGlide", e.getMessage());
		}
	}
	
	/**
	 * After the centre crop, the result is passed through the shared CircleTransform, with the
	 * profile placeholder showing while it loads.
	 */
	public static void showProfile(Context context, String url, ImageView targetImageView){
		try{
			Glide.with(context) 
			.load(url)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.placeholder(R.drawable.default_my_profile_picture)
			.centerCrop()
			.transform(CircleTransform.inst(context))
			.dontAnimate()
			.into(targetImageView);
		}catch(Exception e){
			LogMe.e("GetGlide", e.getMessage());
		}
	}
    public static class CircleTransform extends BitmapTransformation {
    	  /**
    	   * Built with the Context from the first inst call and reused for every later call.
    	   */
    	  private static CircleTransform instance = null;
    	  //shared instance, created on first use
    	  public static CircleTransform inst(Context ctx) {
    	    if (instance == null) {
    	     instance = new CircleTransform(ctx);
    	    }
    	    return instance;
    	  }

	      public CircleTransform(Context context) {
	        super(context);
	    }

	    /**
	     * Ignores the pool and target size and passes the already-cropped bitmap to ImageUtils for
	     * the circular cut.
	     */
	    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
	    	return ImageUtils.getCircularBitmapImage(toTransform);
	    }

	    /**
	     * Glide uses this id as part of the cache key for transformed results, so it must stay
	     * unique and unchanged.
	     */
	    @Override public String getId() {
	        return "Glide_Circle_Transformation";
	    }
	    
	}
	
}
