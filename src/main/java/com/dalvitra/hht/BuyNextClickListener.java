/*
 * Turns a tap on the buy dialog's next button into one purchase path. The card and other choices
 * start PurchaseActivity with the same extras except paymentMethod. The coin choice compares the
 * balance with the cost and opens either a confirmation that leads to BuyCoinConfirmListener or a
 * top-up prompt that leads to BuyTopUpCoinsListener. Both of those listeners reach the activity
 * through outer and read this object's package fields.
 */
package com.dalvitra.hht;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

/**
 * Next-button handler for the EST package dialog. It follows the same rules as RentNextClickListener.
 * The package values are fixed when the dialog opens, and the payment flags are read at click
 * time.
 */
class BuyNextClickListener implements View.OnClickListener {
    /**
     * Buy-button listener that created this handler; its detail field is the activity holding the
     * flags, balance and packageId.
     */
    final BuyClickListener outer;
    /**
     * Coin cost of the package, used for the balance check and the confirmation text.
     */
    final int coins;
    final String packageName;
    final String packageDescription;
    final int price;
    final String packageLogoUrl;

    BuyNextClickListener(BuyClickListener outer, int coins, String packageName, String packageDescription, int price, String packageLogoUrl) {
        this.outer = outer;
        this.coins = coins;
        this.packageName = packageName;
        this.packageDescription = packageDescription;
        this.price = price;
        this.packageLogoUrl = packageLogoUrl;
    }

    public void onClick(View v) {

        // A packageId of 0 means no package was set, so the tap is ignored.
        if (this.outer.detail.packageId != 0) {
            // Only the first true flag acts, checked as credit card, other, then getCoins; with
            // all three false nothing happens.
            if(this.outer.detail.creditCardSelected){
                Intent intent = new Intent(this.outer.detail , PurchaseActivity.class);
                intent.putExtra("packageId", this.outer.detail.packageId+"");
                intent.putExtra("paymentMethod", "0");
                intent.putExtra("contentId", this.outer.detail.contentId);
                this.outer.detail.startActivity(intent);
            }else if(this.outer.detail.otherSelected){
                Intent intent = new Intent(this.outer.detail , PurchaseActivity.class);
                intent.putExtra("packageId", this.outer.detail.packageId+"");
                intent.putExtra("paymentMethod", "1");
                intent.putExtra("contentId", this.outer.detail.contentId);
                this.outer.detail.startActivity(intent);
            }else if(this.outer.detail.getCoins){

                // An equal balance is enough: with 10 coins and a cost of 10 the confirmation
                // opens, and with 9 the top-up prompt appears.
                if(this.outer.detail.userCoin >= this.coins){

                    AlertDialog.Builder builder = new AlertDialog.Builder(this.outer.detail);
                    final CharSequence confirmPaymentTitle = this.outer.detail.getResources().getString(R.string.confirm_payment);
                    // Shows the cost, then the balance before paying, each followed by the coin
                    // word pluralised for its own count.
                    final CharSequence msg = this.outer.detail.getResources().getString(R.string.price)+" "+ this.coins +" "+
                            this.outer.detail.getResources().getQuantityString(R.plurals.plural_coin, this.coins)+"\n"+
                            this.outer.detail.getResources().getString(R.string.remain_balance)+" "+ this.outer.detail.userCoin +" "+
                            this.outer.detail.getResources().getQuantityString(R.plurals.plural_coin,  this.outer.detail.userCoin);

                    builder.setTitle(confirmPaymentTitle);
                    builder.setMessage(msg);
                    builder.setPositiveButton(
                            this.outer.detail.getResources().getString(R.string.ok),
                            new BuyCoinConfirmListener(this));
                    builder.setNegativeButton(
                            this.outer.detail.getResources().getString(R.string.cancel),
                            null);

                    builder.show();
                }else{
                    //not enough coin
                    new AlertDialog.Builder(this.outer.detail)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(this.outer.detail.getResources().getString(R.string.information_popup_header))
                            .setMessage(this.outer.detail.getResources().getString(R.string.buy_coin_page_not_enough_coin_message))
                            .setPositiveButton(this.outer.detail.getResources().getString(R.string.yes), new BuyTopUpCoinsListener(this))
                            .setNegativeButton(this.outer.detail.getResources().getString(R.string.no), null)
                            .show();


                }

            }

        }
    }
}
