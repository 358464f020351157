package com.dalvitra.hht;

import android.view.View;

/**
 * Gives a view click the same back handling as the system back key.
 */
class BackClickListener implements View.OnClickListener {
    final MovieDetail movieDetail;

    BackClickListener(MovieDetail movieDetail) {
        this.movieDetail = movieDetail;
    }

    @Override
    public void onClick(View v) {
        movieDetail.onBackPressed();
    }
}
