/*
 * Handles the rent button. When a TVOD package is loaded, it sets packageId and fills the buy
 * dialog's coin and price text. It then fades the dialog in and binds a new RentNextClickListener
 * to the next button. With no package the tap does nothing.
 */
package com.dalvitra.hht;

import android.view.View;
import android.widget.TextView;

import com.dalvitra.hht.utils.AnimationHandler;

class RentClickListener implements View.OnClickListener {
    final MovieDetail detail;

    RentClickListener(MovieDetail detail) {
        this.detail = detail;
    }

    public void onClick(View v) {
        if(detail.tvodPackage != null){
            detail.packageId = detail.tvodPackage.getId();
            // The price view is looked up on the activity, while the buy button looks it up inside
            // buyMovieDialog.
            TextView price = (TextView)detail.findViewById(R.id.moviePrice);
            final int coins = detail.tvodPackage.getCoins();
            ((TextView)detail.buyMovieDialog.findViewById(R.id.buycoin)).setText(coins+" "+ detail.getResources().getQuantityString(R.plurals.plural_coin,coins));
            int wholePrice = (int)detail.tvodPackage.getPrice();
            final String name = detail.tvodPackage.getName();
            final String description = detail.tvodPackage.getDescription();
            final String imgLogoUrl = detail.tvodPackage.getImgLogoUrl();
            // The price is truncated to int and a non-positive price shows as a dash: 79.5 becomes
            // 79, 0 becomes -.
            String priceString = wholePrice > 0 ? wholePrice+"":"-";
            price.setText(priceString+" "+ detail.getResources().getString(R.string.movie_info_page_baht));
            AnimationHandler.getInstance().fadeIn(detail.findViewById(R.id.buyMovieDialog), null);
            detail.buyMovieDialog.findViewById(R.id.nextButton).setOnClickListener(new RentNextClickListener(this, coins, name, description, wholePrice, imgLogoUrl));
            // Lets BuyDialogCloseClickListener close the dialog.
            detail.inAlacarteBuyPackage = true;
        }

    }
}
