/*
 * Handles confirming a rent paid with coins. It starts the coin purchase on the detail screen
 * reached through the rent listener's outer loader, then shows a please-wait progress dialog kept
 * in the detail's progressDialog field.
 */
package com.dalvitra.hht;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class RentCoinConfirmListener implements DialogInterface.OnClickListener {
	final RentNextClickListener parent;
	
	RentCoinConfirmListener(RentNextClickListener parent) {
		this.parent = parent;		
	}

	public void onClick(DialogInterface dialog, int which) {
		
		parent.outer.detail.buyMoviePassWithCoin();
		parent.outer.detail.progressDialog=ProgressDialog.show(parent.outer.detail, parent.outer.detail.getResources().getString(R.string.please_wait), parent.outer.detail.getResources().getString(R.string.loading));
		
	}
}
