/*
 * Animation callback that the edit toggle attaches to the option container's fade-out; when that
 * fade ends, it fades the fragment's Facebook info view in.
 */
package com.dalvitra.hht;

import android.view.animation.Animation;

import com.dalvitra.hht.utils.AnimationHandler;

class EditAnimationListener implements Animation.AnimationListener {

	final EditToggleClickListener editToggle;

	EditAnimationListener(final EditToggleClickListener listener) {

		editToggle = listener;
	}

	@Override
	public void onAnimationEnd(final Animation arg0) {

		AnimationHandler.getInstance().fadeIn(
				editToggle.fragment.getFacebookInfo, 300L, 1.00f, null);

	}

	/**
	 * Repeat and start events need no action.
	 */
	@Override
	public void onAnimationRepeat(final Animation arg0) {

	}

	@Override
	public void onAnimationStart(final Animation arg0) {

	}

}
