package com.dalvitra.hht;

import android.view.View;

import com.dalvitra.hht.utils.AnimationHandler;

class MovieDetail$19 implements View.OnClickListener {
    final MovieDetail detail;

    MovieDetail$19(MovieDetail detail) {
        this.detail = detail;
    }

    public void onClick(View view) {
        // Only acts while the dialog is marked open, so repeat taps do nothing.
        if (detail.inAlacarteBuyPackage) {
            AnimationHandler.getInstance().fadeOut(detail.buyMovieDialog,true, null);
            detail.inAlacarteBuyPackage = false;
        }
    }
}
