/*
 * Selects the ATM payment option in the buy dialog. It checks the atm box and unchecks the credit
 * and coin boxes, then sets the activity flags that the next-button handlers read when tapped.
 */
package com.dalvitra.hht;

import android.view.View;
import android.widget.ImageView;

class AtmPaymentClickListener implements View.OnClickListener {
    final MovieDetail detail;

    AtmPaymentClickListener(MovieDetail detail) {
        this.detail = detail;
    }

    public void onClick(View view) {
        ((ImageView) detail.buyMovieDialog.findViewById(R.id.creditBtn)).setImageResource(R.drawable.checkbox_black);
        ((ImageView) detail.buyMovieDialog.findViewById(R.id.atmBtn)).setImageResource(R.drawable.checkedbox_black);
        ((ImageView) detail.buyMovieDialog.findViewById(R.id.coinBtn)).setImageResource(R.drawable.checkbox_black);
        detail.creditCardSelected = false;
        detail.otherSelected = true;
    }
}
