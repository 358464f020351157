/*
 * Selects the coin payment option. It checks only the coin box and clears both activity flags, so
 * the next-button handlers go on to their getCoins check.
 */
package com.dalvitra.hht;

import android.view.View;
import android.widget.ImageView;

class CoinPaymentClickListener implements View.OnClickListener {
    final MovieDetail detail;

    CoinPaymentClickListener(MovieDetail detail) {
        this.detail = detail;
    }

    public void onClick(View view) {
        ImageView creditBtn = (ImageView)detail.buyMovieDialog.findViewById(R.id.creditBtn);
        // Only this option listener sets pressed states: true on the credit button and false on
        // the atm button.
        creditBtn.setPressed(true);
        creditBtn.setImageResource(R.drawable.checkbox_black);
        ImageView atmBtn = (ImageView)detail.buyMovieDialog.findViewById(R.id.atmBtn);
        atmBtn.setPressed(false);
        atmBtn.setImageResource(R.drawable.checkbox_black);
        ((ImageView) detail.buyMovieDialog.findViewById(R.id.coinBtn)).setImageResource(R.drawable.checkedbox_black);
        detail.creditCardSelected = false;
        detail.otherSelected = false;
    }
}
