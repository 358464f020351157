/*
 * Routes a next tap in the rent flow's buy dialog to a payment path. The card and other choices
 * start PurchaseActivity with packageId as a string, contentId and a paymentMethod code. The coin
 * path either asks for confirmation, handing OK to RentCoinConfirmListener, or offers a top-up
 * through RentTopUpCoinsListener when the balance is short. Those listeners keep this object and
 * read its package fields.
 */
package com.dalvitra.hht;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

/**
 * Handles the buy dialog's next button for the package opened by RentClickListener. The package
 * values are fixed when the dialog opens, but packageId and the payment flags are read from the
 * activity at click time.
 */
class RentNextClickListener implements View.OnClickListener {
    /**
     * Rent-button listener that created this handler; outer.detail is the activity whose flags,
     * balance and ids are read on each tap.
     */
    final RentClickListener outer;
    /**
     * Coin cost of the package, compared with userCoin and shown in the confirmation message.
     */
    final int coins;
    final String packageName;
    final String packageDescription;
    final int price;
    final String packageLogoUrl;

    RentNextClickListener(RentClickListener outer, int coins, String packageName, String packageDescription, int price, String packageLogoUrl) {
        this.outer = outer;
        this.coins = coins;
        this.packageName = packageName;
        this.packageDescription = packageDescription;
        this.price = price;
        this.packageLogoUrl = packageLogoUrl;
    }

    public void onClick(View v) {

         // A packageId of 0 means no package is set, and the tap does nothing.
         if (outer.detail.packageId != 0) {
            // Only the first true flag is used, checked as credit card, other, then getCoins; with
            // all three false the tap has no effect.
            if(outer.detail.creditCardSelected){
                Intent intent = new Intent(outer.detail , PurchaseActivity.class);
                intent.putExtra("packageId", outer.detail.packageId+"");
                // Card purchases send paymentMethod "0" and the other method sends "1", both as
                // strings.
                intent.putExtra("paymentMethod", "0");
                intent.putExtra("contentId",outer.detail.contentId);
                outer.detail.startActivity(intent);
            }else if(outer.detail.otherSelected){
                Intent intent = new Intent(outer.detail , PurchaseActivity.class);
                intent.putExtra("packageId", outer.detail.packageId+"");
                intent.putExtra("paymentMethod", "1");
                intent.putExtra("contentId",outer.detail.contentId);
                outer.detail.startActivity(intent);
            }else if(outer.detail.getCoins){

                // A balance equal to the cost counts as enough: 5 coins against a cost of 5 opens
                // the confirmation, while 4 opens the top-up prompt.
                if(outer.detail.userCoin >= coins){
                    AlertDialog.Builder builder = new AlertDialog.Builder(outer.detail);
                    final CharSequence confirmPaymentTitle = outer.detail.getResources().getString(R.string.confirm_payment);
                    // Shows the cost, then the balance before paying, each followed by the coin
                    // word pluralised for that number.
                    final CharSequence msg = outer.detail.getResources().getString(R.string.price)+" "+ coins +" "+
                            outer.detail.getResources().getQuantityString(R.plurals.plural_coin, coins)+"\n"+
                            outer.detail.getResources().getString(R.string.remain_balance)+" "+ outer.detail.userCoin +" "+
                            outer.detail.getResources().getQuantityString(R.plurals.plural_coin,  outer.detail.userCoin);

                    builder.setTitle(confirmPaymentTitle);
                    builder.setMessage(msg);
                    builder.setPositiveButton(
                            outer.detail.getResources().getString(R.string.ok),
                            new RentCoinConfirmListener(this));
                    builder.setNegativeButton(
                            outer.detail.getResources().getString(R.string.cancel),
                            null);

                    builder.show();

                }else{

                            new AlertDialog.Builder(outer.detail)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle(outer.detail.getResources().getString(R.string.information_popup_header))
                                    .setMessage(outer.detail.getResources().getString(R.string.buy_coin_page_not_enough_coin_message))
                                    .setPositiveButton(outer.detail.getResources().getString(R.string.yes), new RentTopUpCoinsListener(this))
                                    .setNegativeButton(outer.detail.getResources().getString(R.string.no), null)
                                    .show();

                }



            }

        }


    }
}
