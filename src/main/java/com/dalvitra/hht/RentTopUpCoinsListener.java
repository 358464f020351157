/*
 * Opens the coin purchase screen when the user chooses to top up coins during a rent. It passes
 * the rent listener's package name, description, price, coins and logo, along with the detail's
 * package and content ids.
 */
package com.dalvitra.hht;

import android.content.DialogInterface;
import android.content.Intent;

class RentTopUpCoinsListener implements DialogInterface.OnClickListener {
	final RentNextClickListener parent;
	
	RentTopUpCoinsListener(RentNextClickListener parent) {
		this.parent = parent;		
	}
	
	public void onClick(DialogInterface dialog, int which) {
		
		Intent intent = new Intent(parent.outer.detail, BuyCoinsActivity.class);
		// Concatenating an empty string sends packageId as a String extra. isCoin marks the
		// purchase as a coin top-up.
		intent.putExtra("packageId", parent.outer.detail.packageId+"");
		intent.putExtra("name", parent.packageName);
		intent.putExtra("description", parent.packageDescription);
		intent.putExtra("price", parent.price);
		intent.putExtra("coins", parent.coins);
		intent.putExtra("imgLogoUrl", parent.packageLogoUrl);
		intent.putExtra("isCoin", true);
		intent.putExtra("contentId", parent.outer.detail.contentId);
	    
	    parent.outer.detail.startActivity(intent);
	}
}
