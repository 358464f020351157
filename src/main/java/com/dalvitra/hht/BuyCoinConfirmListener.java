/*
 * Positive button of the coin confirmation dialog. It starts the coin purchase through the
 * activity, then shows a please-wait progress dialog and keeps it in the activity's progressDialog
 * field.
 */
package com.dalvitra.hht;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class BuyCoinConfirmListener implements DialogInterface.OnClickListener {
    final BuyNextClickListener outer;

    BuyCoinConfirmListener(BuyNextClickListener outer) {
        this.outer = outer;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.outer.outer.detail.buyMoviePassWithCoin();
        this.outer.outer.detail.progressDialog = ProgressDialog.show(this.outer.outer.detail, this.outer.outer.detail.getResources().getString(R.string.please_wait), this.outer.outer.detail.getResources().getString(R.string.loading));
    }
}
