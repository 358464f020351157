/*
 * A click on the attached view smoothly scrolls the movie detail scroll view back to its top-left
 * origin.
 */
package com.dalvitra.hht;

import android.view.View;

class ScrollToTopClickListener implements View.OnClickListener {
    final MovieDetail movieDetail;

    ScrollToTopClickListener(MovieDetail movieDetail) {
        this.movieDetail = movieDetail;
    }

    @Override
    public void onClick(View view) {
        movieDetail.movieDetailScrollView.smoothScrollTo(0, 0);
    }
}
