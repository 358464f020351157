/*
 * Shows a package's banner and coin price, loads the user's coin balance, and offers three ways to
 * pay. Credit card and ATM taps hand the package id to PurchaseActivity; the coin button does
 * nothing until the balance load sets getCoins. After that it either confirms a coin purchase or,
 * if the balance is short, offers BuyCoinsActivity. The balance load and the coin purchase each
 * run as their own CustomAsync task, and their results drive dialogs that may close this screen.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvitra.hht.customviews.TextViewWithFont;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

import java.text.DecimalFormat;

public class BuyPackage extends BaseActivity {
	
	/**
	 * Groups thousands for coin display, e.g. 12500 becomes "12,500" in an English locale.
	 */
	DecimalFormat formatter;
	/**
	 * Set only after the balance load succeeds; until then the coin button ignores taps, so a
	 * userCoin still at its default 0 is never compared with the price.
	 */
	boolean getCoins;
	/**
	 * The launching intent, kept so click handlers and tasks can read the package extras later.
	 */
	Intent intent;
	/**
	 * The user's credit from Core, cast to int after the profile load.
	 */
	int userCoin;
	
	/**
	 * Each task field holds the running task so a new request can cancel the previous one first.
	 */
	private CustomAsync getCoinTask;
	private CustomAsync buyMoviePassTask;
	ProgressDialog progressDialog;
	/**
	 * Parsed purchase response, kept in a field so onPostExecute can show its message when the
	 * code is 50.
	 */
	GsonData buyMovie;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
		setContentView(R.layout.activity_buy_package);
		intent = getIntent();
		LogMe.w("Pricepackage",intent.getIntExtra("coins",0)+"");
		formatter = new DecimalFormat("#,###");
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		
		View backBTN = findViewById(R.id.actionbarBackButton);
		backBTN.setVisibility(View.VISIBLE);
		backBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// The credit card and ATM handlers differ only in the paymentMethod extra, "0" here and
		// "1" below; both pass isCoin false.
		findViewById(R.id.creditCardButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MixPanelIntegration.trackAction("Credit Card Payment", "Button", "Link", "Payment Selection", "Payment", "Payment:Credit Card", "Click");
				
				Intent intent1 = new Intent(BuyPackage.this, PurchaseActivity.class);
				intent1.putExtra("packageId", intent.getStringExtra("packageId"));
				intent1.putExtra("paymentMethod", "0");
				intent1.putExtra("isCoin", false);
				
				startActivity(intent1);
			}
		});
		
		findViewById(R.id.atmButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MixPanelIntegration.trackAction("ATM Payment", "Button", "Link", "Payment Selection", "Payment", "Payment:ATM", "Click");

				Intent intent1 = new Intent(BuyPackage.this, PurchaseActivity.class);
				intent1.putExtra("packageId", intent.getStringExtra("packageId"));
				intent1.putExtra("paymentMethod", "1");
				intent1.putExtra("isCoin", false);

				startActivity(intent1);
			}
		});
		
		findViewById(R.id.coinButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored until getUserCoins has succeeded.
				if (getCoins) {
					// The package's coin price; if the extra is missing it is 0, so any balance
					// passes the check below.
					final int price = intent.getIntExtra("coins", 0);
					// An equal balance is enough: with price 300, a userCoin of 300 gets the
					// confirmation and 299 gets the top-up offer.
					if(userCoin >= price){
					
					AlertDialog.Builder builder = new AlertDialog.Builder(BuyPackage.this);
					String title = getResources().getString(R.string.confirm_payment);
					// Shows the price and the current balance, each with the plural form chosen by
					// its own count.
					String msg = 	getResources().getString(R.string.price) + " "+price +" "+ getResources().getQuantityString(R.plurals.plural_coin,price) +"\n"+
									getResources().getString(R.string.remain_balance)+ " "+userCoin+" "+ getResources().getQuantityString(R.plurals.plural_coin,userCoin);
					
					builder.setTitle(title);
					builder.setMessage(msg);
					builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Starts the purchase, then shows a blocking progress dialog that the
							// task's onPostExecute dismisses if it is set.
							buyMoviePassWithCoin();
							progressDialog = ProgressDialog.show(BuyPackage.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.loading));
						}
					});
					builder.setNegativeButton(getResources().getString(R.string.cancel),null);
					builder.show();
					}else{
						new AlertDialog.Builder(BuyPackage.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getResources().getString(R.string.information_popup_header))
						.setMessage(getResources().getString(R.string.buy_coin_page_not_enough_coin_message))
						.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
						    {
						        @Override
						        public void onClick(DialogInterface dialog, int which)
						        {
						        	MixPanelIntegration.trackAction("Coin Payment", "Button", "Link", "Payment Selection", "Payment", "Payment:Coin", "Click");

						        	// Forwards the package extras to the coin store; contentId is
						        	// copied only when present, so a missing id is not turned into
						        	// 0.
						        	Intent toCoin = new Intent(BuyPackage.this,BuyCoinsActivity.class);
						        	toCoin.putExtra("packageId", intent.getStringExtra("packageId"));
						        	toCoin.putExtra("name", intent.getStringExtra("name"));
						        	toCoin.putExtra("description", intent.getStringExtra("description"));
									toCoin.putExtra("price", intent.getIntExtra("price", 0));
									toCoin.putExtra("coins", intent.getIntExtra("coins", 0));
						        	toCoin.putExtra("imgLogoUrl", intent.getStringExtra("imgLogoUrl"));
						        	toCoin.putExtra("isCoin", true);
						        	if(getIntent().hasExtra("contentId")){
										toCoin.putExtra("contentId" ,getIntent().getIntExtra("contentId", 0));
									}
									startActivity(toCoin);
						        }
						    })
						.setNegativeButton(getResources().getString(R.string.no), null)
						.show();
					}
					
					
				}
			}
		});
		
		// Loads the package banner from the bannerUrl extra into the banner view.
		GetGlide.show(getBaseContext(), intent.getStringExtra("bannerUrl"), (ImageView) findViewById(R.id.banner), false);
		findViewById(R.id.userCoinBottomLayout).setVisibility(View.VISIBLE);

		// Shows the price with the coin plural, e.g. 1500 as "1,500" and the plural form for 1500.
		int coin = intent.getIntExtra("coins", 0);
		((TextView)findViewById(R.id.coin)).setText(formatter.format(coin)+" "+getResources().getQuantityText(R.plurals.plural_coin, coin));
		// Starts the balance load; the coin button stays inert until it succeeds.
		getUserCoins();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TextView actionbarText = (TextView)findViewById(R.id.actionbarText);
		actionbarText.setText(R.string.top_bar_movie_pass);
		// The gradient shader is reapplied on each resume, together with the title text.
		actionbarText.getPaint().setShader( Core.Instance().getTextGradientShader(this) );
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The screen view is reported on pause to both MixPanel and Google Analytics, named after
		// the package id.
		MixPanelIntegration.trackView("Payment Package : "+intent.getStringExtra("packageId"), getClass().getSimpleName(), Integer.toString(hashCode()), getTitle().toString());
		
		GAnalyticIntegration.sendScreenView(getApplication(), "Payment Package : "+intent.getStringExtra("packageId"));
	}

	@Override
	public void onBackPressed() {
		// Finishes with a slide-right animation, the reverse of the slide-left used on entry in
		// onCreate.
		finish();
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
	}

	/**
	 * Refreshes the user profile in doInBackground, returning 0 on success or -1 if retrieval
	 * throws. onPostExecute then reads the credit from Core, swaps the progress bar for the
	 * balance and enables coin payment, or shows a connection error.
	 */
	private void getUserCoins() {
		if(getCoinTask != null)
			getCoinTask.cancel(true);
		getCoinTask = new CustomAsync() {

			@Override
			protected Integer doInBackground(Void... params) {
				Integer retValue = -1;
				try {
					LogMe.d("CoinsActivity", "getUserProfile");
					Core.Instance().retrieveUserProfileForGSON();
					retValue = 0;
				} catch (Exception e) {
					LogMe.d("CoinsActivity", "retrieve userProfile error receive");
					e.printStackTrace();
				}
				return retValue;
			}

			@Override
			protected void onPostExecute(Integer result) {
				try {
					if(result == 0){
						// The credit is cast to int, so any fractional part is dropped before
						// comparison with the price.
						userCoin = (int) Core.Instance().getUserCredit();
						findViewById(R.id.userCoin).setVisibility(View.VISIBLE);
						findViewById(R.id.coinProgressBar).setVisibility(View.GONE);
						getCoins = true;
						((TextViewWithFont)findViewById(R.id.userCoin)).setText(formatter.format(userCoin));
					}
					else{
						AlertDialog d = new AlertDialog.Builder(BuyPackage.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getResources().getString(R.string.information_popup_header))
						.setMessage(getResources().getString(R.string.connection_error))
						.setPositiveButton(getResources().getString(R.string.ok), null)
						.create();
						// Without a balance coin payment cannot proceed, so dismissing the error
						// leaves the screen.
						d.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								onBackPressed();

							}
						});
						d.show();

					}
				} catch (Exception e) {e.printStackTrace();
				}
			}
		};
		getCoinTask.customExecute();
	}
	
	/**
	 * Sends the coin purchase for the package id and returns the response code, or -1 if the call
	 * or parsing throws. Code 0 flags Core for refresh and shows a thank-you dialog. Code 50 shows
	 * the server's own message and keeps the screen open. Any other code shows a connection error
	 * that closes the screen when dismissed.
	 */
	final void buyMoviePassWithCoin() {
		
		if(buyMoviePassTask != null)
			buyMoviePassTask.cancel(true);
		
		buyMoviePassTask = new CustomAsync() {

			@Override
			protected Integer doInBackground(Void... params) {
				Integer retValue = -1;
				try {
					LogMe.d("CoinsActivity", "buyMoviePassWithCoin");
					buyMovie = GsonData.parse().fromJson(Core.Instance().buyMoviePassWithCoin(intent.getStringExtra("packageId")), GsonData.class);
					retValue = buyMovie.getCode();
				} catch (Exception e) {
					LogMe.d("CoinsActivity", "buy movie error received");
					e.printStackTrace();
				}
				return retValue;
			}

			@Override
			protected void onPostExecute(Integer result) {
				try {
					// Checked for null because only the confirm button's handler creates the
					// progress dialog.
					if(progressDialog != null)
						progressDialog.dismiss();
					if(result == 0){
						
						final Intent intent = new Intent(BuyPackage.this, MainActivity.class);
						if(getIntent().hasExtra("contentId")){
							intent.putExtra("contentId", getIntent().getIntExtra("contentId", 0));
						}
						// If MainActivity is already in the task, CLEAR_TOP removes the activities
						// above it rather than stacking a new copy.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						Core.Instance().needToRefresh = true;
						AlertDialog d = new AlertDialog.Builder(BuyPackage.this)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(getResources().getString(R.string.thank))
						.setMessage(getResources().getString(R.string.buy_coin_page_thank_you))
						.setPositiveButton(getResources().getString(R.string.ok), null)
						.create();
						// Navigation waits for the dismissal so the thank-you message is seen
						// before leaving.
						d.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								startActivity(intent);
								finish();
								overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_slide_down);
							}
						});
						d.show();
					}
					else if (result == 50) {
						new AlertDialog.Builder(BuyPackage.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getResources().getString(R.string.information_popup_header))
						.setMessage(buyMovie.getMessage())
						.setPositiveButton(getResources().getString(R.string.ok), null)
						.show();
					}
					else{
						AlertDialog d = new AlertDialog.Builder(BuyPackage.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getResources().getString(R.string.information_popup_header))
						.setMessage(getResources().getString(R.string.connection_error))
						.setPositiveButton(getResources().getString(R.string.ok), null)
						.create();
						
						d.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								onBackPressed();								
							}
						});
						d.show();
					}
				} catch (Exception e) {e.printStackTrace();}
			}
		};
		
		buyMoviePassTask.customExecute();
	}
	

}
