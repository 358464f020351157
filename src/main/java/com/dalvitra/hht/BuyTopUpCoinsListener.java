/*
 * Yes button of the not-enough-coins dialog. It opens BuyCoinsActivity with the package values
 * fixed in the next-button listener, the activity's current packageId as a string, contentId, and
 * isCoin set to true.
 */
package com.dalvitra.hht;

import android.content.DialogInterface;
import android.content.Intent;

class BuyTopUpCoinsListener implements DialogInterface.OnClickListener {
    final BuyNextClickListener outer;

    BuyTopUpCoinsListener(BuyNextClickListener outer) {
        this.outer = outer;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(this.outer.outer.detail, BuyCoinsActivity.class);
        i.putExtra("packageId", this.outer.outer.detail.packageId+"");
        i.putExtra("name", this.outer.packageName);
        i.putExtra("description", this.outer.packageDescription);
        // An int, already truncated from the package price when the dialog opened.
        i.putExtra("price", this.outer.price);
        i.putExtra("coins", this.outer.coins);
        i.putExtra("imgLogoUrl", this.outer.packageLogoUrl);
        i.putExtra("isCoin",true);
        i.putExtra("contentId",this.outer.outer.detail.contentId);
        this.outer.outer.detail.startActivity(i);
    }
}
