/*
 * Handles the buy button on the movie detail screen. A buffet title opens the package list for
 * this content. Otherwise, when an EST package is loaded, it fills the buy dialog's coin and price
 * text, fades the dialog in and binds a fresh next-button handler to that package's values. With
 * neither, the tap does nothing.
 */
package com.dalvitra.hht;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalvitra.hht.utils.AnimationHandler;

class BuyClickListener implements View.OnClickListener {
    final MovieDetail detail;

    BuyClickListener(MovieDetail detail) {
        this.detail = detail;
    }

    public void onClick(View v) {
        if(this.detail.isBuffet){

            final Intent i = new Intent(this.detail , PackageListActivity.class);
            i.putExtra("contentId",this.detail.contentId);
            this.detail. startActivity(i);

        }else if(this.detail.estPackage != null){
            // Stored on the activity because the next handler reads packageId when tapped; an id
            // of 0 makes that handler ignore the tap.
            this.detail.packageId = this.detail.estPackage.getId();
            TextView price = (TextView)this.detail.buyMovieDialog.findViewById(R.id.moviePrice);
            int wholePrice = (int)this.detail.estPackage.getPrice();
            final int coins = this.detail.estPackage.getCoins();
            ((TextView)this.detail.buyMovieDialog.findViewById(R.id.buycoin)).setText(coins+" "+ this.detail.getResources().getQuantityString(R.plurals.plural_coin,coins));
            final String name = this.detail.estPackage.getName();
            final String description = this.detail.estPackage.getDescription();
            final String imgLogoUrl = this.detail.estPackage.getImgLogoUrl();
            // The price is truncated to int and a non-positive price shows as a dash: 49.9 shows
            // 49, 0 shows -.
            String priceString = wholePrice > 0 ? wholePrice+"":"-";
            price.setText(priceString+" "+this.detail.getResources().getString(R.string.movie_info_page_baht));
            AnimationHandler.getInstance().fadeIn(this.detail.buyMovieDialog, null);
            this.detail.buyMovieDialog.findViewById(R.id.nextButton).setOnClickListener(new BuyNextClickListener(this, coins, name, description, wholePrice, imgLogoUrl));
            // Marks the dialog open for BuyDialogCloseClickListener.
            this.detail.inAlacarteBuyPackage = true;
        }

    }
}
