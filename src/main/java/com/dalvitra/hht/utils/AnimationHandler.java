/*
 * AnimationHandler shows, hides, resizes, scales and slides Android views using one shared
 * instance that is created on the first getInstance() call. Each method builds an anonymous
 * Animation whose applyTransformation writes alpha, layout height, scale or translation straight
 * onto the view on every frame. It then sets the duration, the interpolator and the caller's
 * listener, and calls startAnimation. Most methods treat the frame where interpolatedTime equals 1
 * on its own, to leave the view settled: visibility set, alpha or scale restored, or height
 * switched to WRAP_CONTENT. The translation methods read the screen size from Core.Instance().
 */
package com.dalvitra.hht.utils;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class AnimationHandler {
	
	/**
	 * The translation methods use this to pick the axis (LEFT/RIGHT move on X, UP/DOWN on Y) and
	 * the starting or ending offset.
	 */
	public enum Direction {
		UP,
		DOWN,
		LEFT,
		RIGHT
	}
	
	/**
	 * An animation listener told only of the end: callers override done() or onAnimationEnd().
	 */
	public static abstract class AnimationListener implements Animation.AnimationListener {
		/**
		 * Runs after onAnimationEnd(); both do nothing unless a subclass overrides them.
		 */
		public void done() {}
		
		public void onAnimationEnd() {}
		
		@Override
		public void onAnimationStart(Animation animation) {}
		
		@Override
		public void onAnimationRepeat(Animation animation) {}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// The no-argument hook runs first, then done(), so a subclass can override either one
			// or both.
			onAnimationEnd();
			done();
		}
	}
	
	/**
	 * Holds the shared instance; it is null until the first getInstance() call.
	 */
	private static AnimationHandler instance = null;
	
	public static AnimationHandler getInstance() {
		if (instance == null) {
			instance = new AnimationHandler();
		}
		
		return instance;
	}

	/** fades a view in from invisible to visible */
	public void fadeIn (final View view, Animation.AnimationListener listener) {
		// Uses a default of 300 ms and fades up to full opacity.
		fadeIn(view, 300, 1.0f, listener);
	}
	
	/** fades a view in from invisible to visible */
	public void fadeIn (final View view, long time, final float targetAlpha, Animation.AnimationListener listener) {		
		// The view is made visible at alpha 0 before the animation starts, so it does not show at
		// its old alpha before the first frame.
		view.setVisibility(View.VISIBLE);
		view.setAlpha(0.0f);
		
		Animation fadein = new Animation() {
			@Override
    		protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Alpha rises linearly with the interpolated time up to targetAlpha; for example,
				// a targetAlpha of 0.8 at time 0.5 gives 0.4.
				float newAlpha = interpolatedTime * targetAlpha;
				view.setAlpha(newAlpha);
			}
			
		};
		fadein.setDuration(time);
		fadein.setAnimationListener(listener);
		view.startAnimation(fadein);
	}
	
	/** fades a view out to invisible */
	public void fadeOut(final View view, final boolean willBeGone, Animation.AnimationListener listener) {
		// Uses a default duration of 300 ms.
		fadeOut(view, 300, willBeGone, listener);
	}
	
	/** fades a view out to invisible */
	public void fadeOut(final View view, long time, final boolean willBeGone, Animation.AnimationListener listener) {		
		view.setVisibility(View.VISIBLE);
		// The starting alpha is read once, so the fade starts from whatever alpha the view has now
		// rather than from 1.
		final float startAlpha = view.getAlpha();

		Animation fadeout = new Animation() {
			@Override
    		protected void applyTransformation(float interpolatedTime, Transformation t) {
				// The last frame hides the view through visibility and does not set alpha to 0, so
				// alpha keeps its last computed value.
				if (interpolatedTime == 1.0f) {
					if (willBeGone) {
						view.setVisibility(View.GONE);
					}
					else {
						view.setVisibility(View.INVISIBLE);
					}
				}
				else {
					// For example, a startAlpha of 0.6 at time 0.25 gives 0.45.
					float newAlpha = (1.0f - interpolatedTime) * startAlpha;
					view.setAlpha(newAlpha);
				}
			}
			
		};
		
		fadeout.setDuration(time);
		fadeout.setAnimationListener(listener);
		view.startAnimation(fadeout);
	}
	
	/** expands a view from a given height to an end height (not changing the width) */
	public void expandViewFromCurrentHeightTo(final View view, final int beginHeight, final int endHeight, 
			long time, final boolean withAlpha, Animation.AnimationListener listener) {
		view.setVisibility(View.VISIBLE);
			
		// heightDiff is negative when the view shrinks; for example, 100 to 40 gives -60, so the
		// midpoint frame sets (int)(-30) + 100 = 70.
		final int heightDiff = endHeight - beginHeight;
		Animation expand = new Animation() {
			@Override
    		protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (withAlpha) {
					view.setAlpha(interpolatedTime);
				}	
				
				// The final frame of a growth switches to WRAP_CONTENT so the view can follow later
				// content changes; a shrink stays at endHeight.
				view.getLayoutParams().height = 
						interpolatedTime == 1 && heightDiff >= 0 ? LayoutParams.WRAP_CONTENT : (int) (heightDiff * interpolatedTime) + beginHeight;
				view.requestLayout();
			}
			
			// Returning true marks this animation as one that changes the view's bounds, which
			// matches the per-frame height changes.
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		
		expand.setDuration(time);
		expand.setInterpolator(new AccelerateDecelerateInterpolator());
		expand.setAnimationListener(listener);
		view.startAnimation(expand);
	}	
	
	/** expands a view animating not just the height, but changing the visibility to visible */
	public void expandView(final View view, long time, final boolean withAlpha, Animation.AnimationListener listener) {
		// get initial height		
		view.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The measured height becomes the full target height the view grows toward from zero.
		final int heightDiff = view.getMeasuredHeight();

		// The height is set to 0 before the view becomes visible, so it does not appear at full
		// size before the first frame.
		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);
		
		Animation expand = new Animation() {
			@Override
    		protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (withAlpha) {
					view.setAlpha(interpolatedTime);
				}	
				
				// For example, a measured height of 400 at time 0.25 gives 100; the last frame
				// hands the height back to WRAP_CONTENT.
				view.getLayoutParams().height = 
						interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT : (int) (heightDiff * interpolatedTime);
				view.requestLayout();
			}
			
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		
		expand.setDuration(time);
		expand.setInterpolator(new AccelerateDecelerateInterpolator());
		expand.setAnimationListener(listener);
		view.startAnimation(expand);
	}
	
	/** expands a view from a given height animating not just the height, but changing the visibility to visible */
	public void expandViewFrom (final View view, final int startHeight, long time, final boolean withAlpha, 
			Animation.AnimationListener listener) {
		// get height difference		
		view.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// For example, a measured height of 300 with startHeight 100 gives 200, so the midpoint
		// frame sets 100 + 100 = 200.
		final int heightDiff = view.getMeasuredHeight() - startHeight;
		
		// The view starts at startHeight, so the first frame matches the given starting size.
		view.getLayoutParams().height = startHeight;
		view.setVisibility(View.VISIBLE);
		
		Animation expand = new Animation() {
			@Override
    		protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (withAlpha) {
					view.setAlpha(interpolatedTime);
				}	
				
				view.getLayoutParams().height = 
						interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT : (int) (heightDiff * interpolatedTime) + startHeight;
				view.requestLayout();
			}
			
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		
		expand.setDuration(time);
		expand.setInterpolator(new AccelerateDecelerateInterpolator());
		expand.setAnimationListener(listener);
		view.startAnimation(expand);
	}
	
	/** collapses a view animating not just the height, but changing the visibility to gone */
	public void collapseView(final View view, final boolean withAlpha, Animation.AnimationListener listener) {
		// get initial height		
		final int heightDiff = view.getMeasuredHeight();
		
		Animation collapse = new Animation() {
			@Override
    		protected void applyTransformation(float interpolatedTime, Transformation t) {
				if(interpolatedTime == 1){
					if (withAlpha) {
						// Alpha is put back to 1 while the view goes GONE, so showing it later
						// does not leave it transparent.
						view.setAlpha(1);
					}
					view.setVisibility(View.GONE);
				}
				else{
					if (withAlpha) {
						view.setAlpha(1 - interpolatedTime);
					}					
					// The height falls linearly to zero; for example, 300 at time 0.5 gives 150.
					view.getLayoutParams().height = heightDiff - (int)(heightDiff * interpolatedTime);
					view.requestLayout();
				}				
			}
			
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
				
		// The duration scales with the height in density-independent units: 300 px at density 2.0
		// gives 150 ms, and a height of 0 gives a zero duration.
		int durationMillis = (int)(heightDiff / view.getContext().getResources().getDisplayMetrics().density);
		collapse.setDuration(durationMillis);
		collapse.setInterpolator(new AccelerateDecelerateInterpolator());
		collapse.setAnimationListener(listener);		
		view.startAnimation(collapse);
	}
	
	/** collapses a view over the given duration, animating not just the height, but changing the visibility to gone */
	public void collapseView(final View view, long durationMillis, final boolean withAlpha, Animation.AnimationListener listener) {
		// get initial height		
		final int heightDiff = view.getMeasuredHeight();
		
		Animation collapse = new Animation() {
			@Override
    		protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					if (withAlpha) {
						view.setAlpha(1);
					}
					view.setVisibility(View.GONE);
				}
				else {
					if (withAlpha) {
						view.setAlpha(1 - interpolatedTime);
					}
					view.getLayoutParams().height = heightDiff - (int)(heightDiff * interpolatedTime);
					view.requestLayout();
				}				
			}
			
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		
		collapse.setDuration(durationMillis);
		collapse.setInterpolator(new AccelerateDecelerateInterpolator());
		collapse.setAnimationListener(listener);		
		view.startAnimation(collapse);
	}
	
	/** scales view up from zero to full size */
	public void scaleUpIn(final View view, final boolean withAlpha, Animation.AnimationListener listener) {
		// Uses a default duration of 300 ms.
		scaleUpIn(view, 300, withAlpha, listener);
	}
	
	/** scales view up from zero to full size */
	public void scaleUpIn(final View view, long duration, final boolean withAlpha, Animation.AnimationListener listener) {
		// show view; it grows from zero scale
		view.setVisibility(View.VISIBLE);
		
		Animation scaleup = new Animation() {
			@Override
    		protected void applyTransformation(float interpolatedTime, Transformation t) {
				// The last frame sets scale and alpha exactly to 1, so the view ends at full size
				// no matter what value the interpolator gave before.
				if (interpolatedTime == 1) {
					if (withAlpha) {
						view.setAlpha(1);
					}
					view.setScaleX(1);
					view.setScaleY(1);
				}
				else {                                                                                       
					if (withAlpha) {
						view.setAlpha(interpolatedTime);
					}
					view.setScaleX(interpolatedTime);
					view.setScaleY(interpolatedTime);
				} 
	        }
			
			@Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };
		
	    scaleup.setDuration(duration);
	    // Decelerating means the view grows quickly at first and then settles.
	    scaleup.setInterpolator(new DecelerateInterpolator());
	    scaleup.setAnimationListener(listener);
	    view.startAnimation(scaleup);
	}
	
	/** scales view down to zero, then restores its scale */
	public void scaleDownOut(final View view, final boolean willBeGone, final boolean withAlpha, Animation.AnimationListener listener) {
		// Uses a default duration of 300 ms.
		scaleDownOut(view, 300, willBeGone, withAlpha, listener);
	}
	
	/** scales view down to zero, then restores its scale */
	public void scaleDownOut(final View view, long duration, final boolean willBeGone, final boolean withAlpha, 
			Animation.AnimationListener listener) {
		// shrink view to nothing, optionally setting it gone at the end
		Animation scaledown = new Animation() {
			@Override
    		protected void applyTransformation(float interpolatedTime, Transformation t) { 
				if (interpolatedTime == 1) {
					if (withAlpha) {
						view.setAlpha(1);
					}
					// When willBeGone is false, visibility is not changed, so once scale is reset
					// the view shows again at full size.
					if (willBeGone) {
						view.setVisibility(View.GONE);
					}

					// Scale and alpha are reset on the last frame, so a later show starts from a
					// normal state.
					view.setScaleX(1);
					view.setScaleY(1);
				}
				else {
					if (withAlpha) {
						view.setAlpha(1f - interpolatedTime);
					}
					
					view.setScaleX(1f - interpolatedTime);
					view.setScaleY(1f - interpolatedTime);
				} 
	        }
			
			@Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };
		
	    scaledown.setDuration(duration);
	    // Accelerating means the shrink starts slowly and speeds up toward the end.
	    scaledown.setInterpolator(new AccelerateInterpolator());
	    scaledown.setAnimationListener(listener);
	    view.startAnimation(scaledown);
	}
	
	
	/** translates view in from the given direction */
	public void translationIn(final View view, long duration, final Direction from, final boolean withAlpha,
			final Animation.AnimationListener listener) {
		view.setVisibility(View.VISIBLE);
		
		// LEFT and RIGHT move along X; UP and DOWN move along Y.
		final boolean isXAxis = from == Direction.RIGHT || from == Direction.LEFT;
		
		int[] viewLocation = new int[2];
		// These are the measured sizes from the last layout pass, so the view should already have
		// been measured.
		int[] viewDimensions = new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
		
		// get the maximum on screen location to translate (just outside)
		view.getLocationOnScreen(viewLocation);
		// This is the offset at the start of the animation. For example, LEFT with an x of 100 and
		// a width of 200 gives -300, shrinking to 0 at the end.
		final float maxTranslationActual;
		switch (from) {
			case LEFT:
				maxTranslationActual = -(viewLocation[0] + viewDimensions[0]);
				break;
			case RIGHT:
				// With a screen width of 1080 and an x of 280, the view starts 800 px to the
				// right.
				maxTranslationActual = Core.Instance().getScreenWidth() - viewLocation[0];
				break;
			case UP:
				maxTranslationActual = viewLocation[1] - Core.Instance().getScreenHeight();
				break;
			case DOWN:
				// The start offset is the view's top plus its height, which is a positive Y shift.
				maxTranslationActual = viewLocation[1] + viewDimensions[1];
				break;
			default:
				// No offset is set up here, so the method returns without starting an animation.
				return;
		}
				
		Animation translatein = new Animation() {
			@Override
    		protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Translation on the moving axis is set back to 0 on the last frame, so the view
				// ends exactly at its laid-out position.
				if (interpolatedTime == 1) {
					if (isXAxis) {
						view.setTranslationX(0);
					}
					else {
						view.setTranslationY(0);
					}
					
					if (withAlpha) {
						view.setAlpha(1);
					}
				}
				else {
					if (isXAxis) {
						// The offset shrinks to zero as time goes on; for example, an offset of
						// 800 at time 0.75 gives 200.
						view.setTranslationX(maxTranslationActual * (1f - interpolatedTime));
					}
					else {
						view.setTranslationY(maxTranslationActual * (1f - interpolatedTime));
					}
					
					if (withAlpha) {
						view.setAlpha(interpolatedTime);
					}
				}
	        }			
	    };
		
	    translatein.setDuration(duration);
	    translatein.setInterpolator(new DecelerateInterpolator());
	    translatein.setAnimationListener(listener);
	    view.startAnimation(translatein);
	}
	
	/** translates view out toward the given direction and makes it invisible */
	public void translationOut(final View view, long duration, final Direction to, final boolean withAlpha,
			final Animation.AnimationListener listener) {
		view.setVisibility(View.VISIBLE);
		
		// The same axis rules as translationIn apply, but here the offset is the end point instead
		// of the start point.
		final boolean isXAxis = to == Direction.RIGHT || to == Direction.LEFT;
		
		int[] viewLocation = new int[2];
		int[] viewDimensions = new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
		
		final float maxTranslationActual;
		view.getLocationOnScreen(viewLocation);
		switch (to) {
			case LEFT:
				maxTranslationActual = -(viewLocation[0] + viewDimensions[0]);
				break;
			case RIGHT:
				maxTranslationActual = Core.Instance().getScreenWidth() - viewLocation[0];
				break;
			case UP:
				maxTranslationActual = viewLocation[1] - Core.Instance().getScreenHeight();
				break;
			case DOWN:
				maxTranslationActual = viewLocation[1] + viewDimensions[1];
				break;
			default:
				return;
		}
		
		Animation translatein = new Animation() {
			@Override
    		protected void applyTransformation(float interpolatedTime, Transformation t) {
				// The last frame leaves the view at the full offset and hides it, so its
				// translation stays set until something else changes it, such as translationIn.
				if (interpolatedTime == 1) {
					if (isXAxis) {
						view.setTranslationX(maxTranslationActual);
					}
					else {
						view.setTranslationY(maxTranslationActual);
					}
					
					if (withAlpha) {
						// Alpha is restored to 1 while the view becomes INVISIBLE, so a later show
						// does not come back transparent.
						view.setAlpha(1);
					}
					
					view.setVisibility(View.INVISIBLE);
				}
				else {
					if (isXAxis) {
						// The offset grows from zero; for example, RIGHT with a screen width of
						// 1080 and an x of 280 gives 400 at time 0.5.
						view.setTranslationX(maxTranslationActual * interpolatedTime);
					}
					else {
						view.setTranslationY(maxTranslationActual * interpolatedTime);
					}
					
					if (withAlpha) {
						view.setAlpha(1 - interpolatedTime);
					}
				}
	        }
	    };
	    
	    translatein.setDuration(duration);
	    // Accelerating means the view leaves slowly and speeds up as it goes off screen.
	    translatein.setInterpolator(new AccelerateInterpolator());
	    translatein.setAnimationListener(listener);
	    view.startAnimation(translatein);
	}
		
}
