/*
 * Closes the buy dialog by fading it out and clearing inAlacarteBuyPackage. When the flag is
 * already false the click does nothing, so a repeated tap starts no second fade-out.
 */
package com.dalvitra.hht;

import android.view.View;

import com.dalvitra.hht.utils.AnimationHandler;

class BuyDialogCloseClickListener implements View.OnClickListener {
    final MovieDetail detail;

    BuyDialogCloseClickListener(MovieDetail detail) {
        this.detail = detail;
    }

    public void onClick(View view) {
        if (detail.inAlacarteBuyPackage) {
            AnimationHandler.getInstance().fadeOut(detail.buyMovieDialog,true, null);
            detail.inAlacarteBuyPackage = false;
        }
    }
}
