/*
 * Click listener with an empty body, so a view given it consumes clicks without any effect.
 */
package com.dalvitra.hht;

import android.view.View;

class BuyDialogTapBlocker implements View.OnClickListener {
    final MovieDetail detail;

    BuyDialogTapBlocker(MovieDetail detail) {
        this.detail = detail;
    }

    public void onClick(View view) {
    }
}
