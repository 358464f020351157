package com.dalvitra.hht;

import android.view.View;

/**
 * Does nothing, but attaching it still makes the view clickable, so taps stop here.
 */
class MovieDetail$20 implements View.OnClickListener {
    final MovieDetail detail;

    MovieDetail$20(MovieDetail detail) {
        this.detail = detail;
    }

    public void onClick(View view) {
    }
}
