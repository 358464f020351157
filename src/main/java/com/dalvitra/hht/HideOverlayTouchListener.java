/*
 * Any touch on the attached view hides the add overlay, then returns false so the event isn't
 * consumed and normal touch handling continues.
 */
package com.dalvitra.hht;

import android.view.MotionEvent;
import android.view.View;

class HideOverlayTouchListener implements View.OnTouchListener {
    final MovieDetail movieDetail;

    HideOverlayTouchListener(MovieDetail movieDetail) {
        this.movieDetail = movieDetail;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        movieDetail.hideAddOverlay();
        return false;
    }
}
