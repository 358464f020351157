/*
 * Selects the credit card option. It checks the credit box, unchecks the atm and coin boxes, and
 * sets creditCardSelected while clearing otherSelected, so the next handlers send paymentMethod 0.
 */
package com.dalvitra.hht;

import android.view.View;
import android.widget.ImageView;

class CreditCardPaymentClickListener implements View.OnClickListener {
    final MovieDetail detail;

    CreditCardPaymentClickListener(MovieDetail detail) {
        this.detail = detail;
    }

    public void onClick(View view) {
        ((ImageView) detail.buyMovieDialog.findViewById(R.id.creditBtn)).setImageResource(R.drawable.checkedbox_black);
        ((ImageView) detail.buyMovieDialog.findViewById(R.id.atmBtn)).setImageResource(R.drawable.checkbox_black);
        ((ImageView) detail.buyMovieDialog.findViewById(R.id.coinBtn)).setImageResource(R.drawable.checkbox_black);
        detail.creditCardSelected = true;
        detail.otherSelected = false;
    }
}
