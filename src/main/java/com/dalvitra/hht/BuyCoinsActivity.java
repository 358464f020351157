/*
 * Shows a screen for buying a movie pass with coins, or a list of coin packages when the user's
 * balance is too low. Each onResume clears the screen and calls getUserCoins, which loads the
 * profile in the background, shows the balance, and compares it with the pass price from the
 * launching Intent. If the balance covers the price, getPackageDetail shows the pass with a
 * confirm button leading to buyMoviePassWithCoin. Otherwise getCoinList lists the packages, and
 * each one opens BuyCoinPackage. Each background task is kept in a field so that a new run first
 * cancels the previous one.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvitra.hht.customviews.GreyScaledProgressBar;
import com.dalvitra.hht.customviews.TextViewWithFont;
import com.dalvitra.hht.utils.AnimationHandler;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BuyCoinsActivity extends BaseActivity {
	
	/**
	 * Written by the download task's doInBackground and read afterwards in its onPostExecute, so
	 * it only holds data once a download has succeeded.
	 */
	GsonData.CoinList coinList;
	/**
	 * The full package list from the last download. getCoinList recreates it before each download
	 * and then replaces it with the parsed list.
	 */
	ArrayList<GsonData.CoinPackage> coinPackageList;
	/**
	 * The subset of packages whose isAllowPurchasable is true, in server order. It is rebuilt
	 * empty on every getCoinList call, so repeated resumes do not add the same packages twice.
	 */
	ArrayList<GsonData.CoinPackage> coinPackageListWithPurchasable;
	/**
	 * Groups digits by thousands with no decimals. For example, 1234567 is shown as 1,234,567
	 * where the default locale uses commas.
	 */
	DecimalFormat formatter;
	
	/**
	 * Number of packages per row in the tablet grid. The row-start check in getCoinList uses the
	 * literal 4, so that check has to change together with this value.
	 */
	private final int ROW_SIZE = 4;
	
	/**
	 * Pass price in coins, taken from the "coins" extra. It is 0 when the extra is absent.
	 */
	private int coins;
	private String name, description, imgLogoUrl;
	/**
	 * Identifier sent to the server when the pass is bought with coins.
	 */
	String packageId;
	
	/**
	 * Each task is cancelled before it is replaced, so only the newest run of each kind reports
	 * back to the screen.
	 */
	private CustomAsync	downloadCoinListTask, buyMoviePassTask, getCoinTask;
	
	/**
	 * The last purchase response. The result handler reads its message when the server returns
	 * code 50.
	 */
	GsonData buyMovie;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Apply locale.
		Core.Instance().applyLocale(this);
		
		// Slides the screen in from the right. onBackPressed plays the reverse slide.
		setContentView(R.layout.activity_buy_coins);
	    overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
		
		//Apply ActionBar style.
		ActionBar actionBar =  getActionBar();
		// Swaps the stock action bar for a custom layout. Its back button and title text are
		// looked up by id below and in onResume.
		actionBar.setCustomView(R.layout.actionbar);
	    actionBar.setHomeButtonEnabled(false);
	    actionBar.setDisplayHomeAsUpEnabled(false);
	    actionBar.setDisplayShowHomeEnabled(false);
	    actionBar.setDisplayShowTitleEnabled(false);
	    actionBar.setDisplayShowCustomEnabled(true);
		
		//ActionBar Back Button
		final View backBtn = findViewById(R.id.actionbarBackButton);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// The pattern yields whole numbers only, so fractional prices or balances would be shown
		// rounded.
		formatter = new DecimalFormat("###,###");
		
		// The pass details are read once here and used by getPackageDetail and
		// buyMoviePassWithCoin. buyCoinPackage reads the Intent again directly.
		packageId = getIntent().getStringExtra("packageId");
		name = getIntent().getStringExtra("name");
		description = getIntent().getStringExtra("description");
		coins = getIntent().getIntExtra("coins", 0);
		imgLogoUrl = getIntent().getStringExtra("imgLogoUrl");
		
	}
	
	@Override
	protected void onResume() {
		// Runs on first show and again when returning from BuyCoinPackage, so the balance is
		// reloaded and the screen rebuilt after coins are bought.
		super.onResume();
		
		((TextView) findViewById(R.id.actionbarText)).setText(R.string.top_bar_movie_pass);
		
		//Retrieve user coins
		getUserCoins();
	}
	

	@Override
	public void onBackPressed() {
		// The transition is set after finish so the closing screen slides out to the right.
		finish();
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
		
	}
	
	/**
	 * Fills and reveals the pass card. It is only reached after getUserCoins has confirmed that
	 * the balance covers the price.
	 */
	final void getPackageDetail()
	{
		final GreyScaledProgressBar bar = (GreyScaledProgressBar) findViewById(R.id.contentProgressBar);
		LinearLayout movieItemLayout = (LinearLayout) findViewById(R.id.buyCoinMoviePassItem);
		// On tablets the card becomes a single row. Zero widths with weights 6 and 4 split the
		// space 60/40 between the text and the buy button.
		if (Core.Instance().isTablet())
		{
			LinearLayout textLayout = (LinearLayout) findViewById(R.id.buy_movie_pass_text_layout);
			LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.buy_coin_movie_pass_button);
			
			movieItemLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			textLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 6));
			buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 4));
			
			buttonLayout.setGravity(Gravity.END);
		}
		
		
		//Toggle view
		findViewById(R.id.contentProgressBar).setVisibility(View.GONE);
		findViewById(R.id.buyCoinMoviePassItem).setVisibility(View.VISIBLE);
				
		//Setup Button
		findViewById(R.id.buyPackageButtonLayout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(BuyCoinsActivity.this)
		        .setIcon(android.R.drawable.ic_dialog_info)
		        .setTitle(getResources().getString(R.string.information_popup_header))
		        .setMessage(getResources().getString(R.string.buy_coin_page_confirm_buy_movie_pass))
		        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		        		@Override
		        		public void onClick(DialogInterface dialog, int which) {
		        			buyMoviePassWithCoin();
							
						}
					})
		        .setNegativeButton(getResources().getString(R.string.cancel), null)
		        .show();
			}
		});
		
		//Setup Data
		((TextViewWithFont) findViewById(R.id.buy_movie_pass_name)).setText(name);
		((TextViewWithFont) findViewById(R.id.buy_movie_pass_description)).setText(description);
		((TextViewWithFont) findViewById(R.id.confirmBuyPackage)).setText(getString(R.string.movie_info_page_buy_movie));
		((TextViewWithFont) findViewById(R.id.buy_movie_pass_price)).setText(getString(R.string.movie_info_page_movie_price) 
				+ ": " 
				+ formatter.format(coins)
				+ " "
				+ getResources().getQuantityString(R.plurals.plural_coin, coins));
		ImageView icon = (ImageView) findViewById(R.id.buy_movie_pass_icon);
		GetGlide.showFit(getBaseContext(),imgLogoUrl, icon, true);
		
		//Animation
		AnimationHandler.getInstance().expandViewFrom(movieItemLayout, bar.getMeasuredHeight(), 300L, true, null);
		
	}
	
	/**
	 * Downloads the coin packages and builds one list of buy buttons: a 4-column grid on tablets,
	 * a single column on phones. Tapping a package calls buyCoinPackage with its coin count and
	 * id.
	 */
	final void getCoinList()
	{
		((TextView) findViewById(R.id.actionbarText)).setText(R.string.top_bar_buy_coins);
		coinPackageList = new ArrayList<GsonData.CoinPackage>();
		coinPackageListWithPurchasable = new ArrayList<GsonData.CoinPackage>();
		
		
		// Stops any earlier download so that two result handlers cannot both add views to the
		// list.
		if(downloadCoinListTask != null)
			downloadCoinListTask.cancel(true);
		
		downloadCoinListTask = new CustomAsync()
		{
			@Override
			protected Integer doInBackground(Void... params) 
			{
				// -1 marks failure. It stays -1 if fetching or parsing throws, and becomes 0 only
				// after coinList is set.
				int result = -1;
				try
				{
					/*
					 * Download data
					 */
					LogMe.d("CoinsActivity", "retrieveCoinListForGSON");
					// Network and JSON parsing run off the main thread. All view changes wait for
					// onPostExecute.
					coinList = GsonData.parse().fromJson(Core.Instance().retrieveCoinListForGSON(), GsonData.CoinList.class);
					
					result = 0;
				}
				catch(Exception e)
				{
					LogMe.d("CoinsActivity", "error receive");	
					e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(Integer result) 
			{
				try
				{
					if(result == 0)
					{
						/*
						 * Getting View & Data
						 */
						final GreyScaledProgressBar bar = (GreyScaledProgressBar) findViewById(R.id.contentProgressBar);
						final View bottomLine =	findViewById(R.id.buyCoinBottomLine);
						// Replaces the list with the parsed packages. Each branch then copies the
						// purchasable ones into coinPackageListWithPurchasable.
						coinPackageList = coinList.getBox();

						if (Core.Instance().isTablet())
						{
							final LinearLayout layout = (LinearLayout) findViewById(R.id.buyCoinList);
							layout.setOrientation(LinearLayout.VERTICAL);
							
							int rowIndex = 0;
							
							
							ArrayList<LinearLayout> rowList = new ArrayList<LinearLayout>();
							
							int i = 0;
							for (GsonData.CoinPackage coinPackage : coinPackageList)
							{
								if (coinPackage.isAllowPurchasable())
								{
									coinPackageListWithPurchasable.add(coinPackage);
								}
								
							}
							
							// Trace for 6 purchasable packages. Items 0 to 3 fill row 0; at i = 3,
							// (i+1)%4 == 0, so the item's right borders are hidden and the row is
							// attached. Item 4 starts row 1. At i = 5 it is the last item, (i+1)%4
							// == 2, so two blank fillers (j = 6, 7) complete the row before it is
							// attached.
							for (final GsonData.CoinPackage coinPackage : coinPackageListWithPurchasable)
							{
								if (i % 4 == 0)
								{
									rowList.add(new LinearLayout(layout.getContext()));
									rowList.get(rowIndex).setOrientation(LinearLayout.HORIZONTAL);
									// Every row gets the same fixed height from dimens, so rows
									// line up whatever each item's content is.
									rowList.get(rowIndex).setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.buy_coin_item_height)));
								
								}
								
								// Inflated without a parent, so the weighted layout params below
								// must be set by hand for the four items to share the row width
								// equally.
								View view = LayoutInflater.from(BuyCoinsActivity.this).inflate(R.layout.buy_coin_tablet_item, null);
								
								FrameLayout buyButton = (FrameLayout) view.findViewById(R.id.coinButtonLayout);
								TextView price = (TextView) view.findViewById(R.id.coinPrice);
								TextView amount = (TextView) view.findViewById(R.id.coinAmount);
								
									price.setText(formatter.format(coinPackage.getPrice()) + " " + getResources().getString(R.string.movie_info_page_baht));
									amount.setText(formatter.format(coinPackage.getCoins()) + " " + getResources().getQuantityString(R.plurals.plural_coin, coinPackage.getCoins()));
									buyButton.setOnClickListener(new OnClickListener() {
	
										@Override
										public void onClick(View v) {
											// The numeric package id is turned into a String,
											// which is the type the BuyCoinPackage intent carries.
											buyCoinPackage(coinPackage.getCoins(), coinPackage.getId() + "");
											
										}
									});
								
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
									view.setLayoutParams(params);
								
								// A row is attached to the list only when it is complete: either
								// it holds ROW_SIZE items, or this is the last package.
								if (i+1 == coinPackageListWithPurchasable.size() || (i+1) % ROW_SIZE == 0)
								{
									if ((i+1) % ROW_SIZE != 0)
									{
										rowList.get(rowIndex).addView(view);
										
										//Fill the rest of the last row with empty items
										View emptyLayout = LayoutInflater.from(BuyCoinsActivity.this).inflate(R.layout.buy_coin_tablet_item, null);
										// The loop runs until j reaches the next multiple of
										// ROW_SIZE, adding one filler per empty slot. INVISIBLE
										// hides the filler's icon while keeping its space, so the
										// columns stay aligned.
										for (int j = i+1; (j) % ROW_SIZE != 0; j++)
										{
											emptyLayout = LayoutInflater.from(BuyCoinsActivity.this).inflate(R.layout.buy_coin_tablet_item, null);
											
											emptyLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
											
											emptyLayout.findViewById(R.id.buyIconTabletItem).setVisibility(View.INVISIBLE);
											
											rowList.get(rowIndex).addView(emptyLayout);
										}
										
										//Hide right borders of the last item
										emptyLayout.findViewById(R.id.buyCoinTabletRightBorder1).setVisibility(View.INVISIBLE);
										emptyLayout.findViewById(R.id.buyCoinTabletRightBorder2).setVisibility(View.INVISIBLE);
									}
									else //the row is full
									{
										// When a row is full, the real item is in the last column,
										// so its right borders are hidden instead.
										view.findViewById(R.id.buyCoinTabletRightBorder1).setVisibility(View.INVISIBLE);
										view.findViewById(R.id.buyCoinTabletRightBorder2).setVisibility(View.INVISIBLE);
										rowList.get(rowIndex).addView(view);
									}
										
										layout.addView(rowList.get(rowIndex));
										rowIndex++;
									
								}
								else
								{
									rowList.get(rowIndex).addView(view);
								}
								i++;
								
							}
							
							
							// Posted to the list's message queue, so the reveal runs after the
							// rows added above have been handed to the view.
							layout.post(new Runnable() {
								@Override
								public void run()
								{
									layout.setVisibility(View.VISIBLE);
									AnimationHandler.getInstance().expandViewFrom(layout, bar.getMeasuredHeight(), 300L, true, null);
									AnimationHandler.getInstance().fadeOut(bottomLine, 300L, true, null);
									bar.setVisibility(View.GONE);
								}
							});
							
							
						}
						else
						{
							// Phones get one package per line in the same list view, with no row
							// grouping or filler items.
							final LinearLayout layout = (LinearLayout) findViewById(R.id.buyCoinList);
							
							for (GsonData.CoinPackage coinPackage : coinPackageList)
							{
								if (coinPackage.isAllowPurchasable())
								{
									coinPackageListWithPurchasable.add(coinPackage);
								}
								
							}
							
							for (final GsonData.CoinPackage coinPackage : coinPackageListWithPurchasable)
							{
								/*
								 * Create Item
								 */
								
								View view = LayoutInflater.from(layout.getContext()).inflate(R.layout.buy_coin_item, null);
								
								FrameLayout buyButton = (FrameLayout) view.findViewById(R.id.coinButtonLayout);
								TextViewWithFont price = (TextViewWithFont) view.findViewById(R.id.coinPrice);
								TextViewWithFont amount = (TextViewWithFont) view.findViewById(R.id.coinAmount);
								
								price.setText(formatter.format(coinPackage.getPrice()) + " " + getResources().getString(R.string.movie_info_page_baht));
								amount.setText(formatter.format(coinPackage.getCoins()) + " " + getResources().getQuantityString(R.plurals.plural_coin, coinPackage.getCoins()));
								buyButton.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										buyCoinPackage(coinPackage.getCoins(), coinPackage.getId() + "");
										
									}
								});
								layout.addView(view);
							}
							
							// Same reveal as on tablets: the list expands from the spinner's
							// height while the bottom line fades out over 300 ms.
							layout.post(new Runnable() {
								@Override
								public void run()
								{
									AnimationHandler.getInstance().expandViewFrom(layout, bar.getMeasuredHeight(), 300L, true, null);
									AnimationHandler.getInstance().fadeOut(bottomLine, 300L, true, null);
									bar.setVisibility(View.GONE);
									layout.setVisibility(View.VISIBLE);
								}
							});
						}
					}
					else
					{
						// Any download failure shows a connection error. Dismissing it, by OK or
						// otherwise, leaves the screen through onBackPressed.
						AlertDialog dialog = new AlertDialog.Builder(BuyCoinsActivity.this)
				        .setIcon(android.R.drawable.ic_dialog_alert)
				        .setTitle(getResources().getString(R.string.information_popup_header))
				        .setMessage(getResources().getString(R.string.connection_error))
				        .setPositiveButton(getResources().getString(R.string.ok), null)
				        .create();
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
						{
							@Override
							public void onDismiss(DialogInterface dialog) {
								onBackPressed();

							}

							});
						dialog.show();
					}
				}
				catch(Exception e)
				{
					// Errors while building views are only printed, so the spinner may stay on
					// screen.
					e.printStackTrace();
				}
				
			}
		};
		downloadCoinListTask.customExecute();
		
		
	}
	
	/**
	 * Forwards the pass details from the launching Intent, plus the chosen package, to
	 * BuyCoinPackage. isCoin defaults to true and price to 0 when the extras are absent.
	 */
	final void buyCoinPackage(int coinAmount, String coinId)
	{
		Intent intent = new Intent(this, BuyCoinPackage.class);
		intent.putExtra("isCoin", getIntent().getBooleanExtra("isCoin", true));
		intent.putExtra("packageId", getIntent().getStringExtra("packageId"));
		intent.putExtra("name", getIntent().getStringExtra("name"));
		intent.putExtra("description", getIntent().getStringExtra("description"));
		intent.putExtra("price", getIntent().getIntExtra("price", 0));
		intent.putExtra("imgLogoUrl", getIntent().getStringExtra("imgLogoUrl"));
		intent.putExtra("coinAmount", coinAmount);
		intent.putExtra("coinId", coinId);
		
		
		
		startActivity(intent);
	}
	
	/**
	 * Spends coins on the pass after the user confirms in the dialog set up by getPackageDetail.
	 */
	final void buyMoviePassWithCoin()
	{
		/*
		 * Prepare Layout
		 */
		findViewById(R.id.buyMovieProgressBar).setVisibility(View.VISIBLE);
		// Removing the click listener stops repeated taps from sending more purchase requests
		// while this one is running.
		findViewById(R.id.confirmBuyPackage).setVisibility(View.INVISIBLE);
		//Disable Button
		findViewById(R.id.buyPackageButtonLayout).setOnClickListener(null);
		
		if(buyMoviePassTask != null)
			buyMoviePassTask.cancel(true);
		
		buyMoviePassTask = new CustomAsync()
		{
			@Override
			protected Integer doInBackground(Void... params) 
			{
				int result = -1;
				try
				{
					/*
					 * Buy movie pass
					 */
					LogMe.d("CoinsActivity", "buyMoviePassWithCoin");
					// The server's code becomes the task result. Any exception leaves -1, which is
					// handled as a connection error.
					buyMovie = GsonData.parse().fromJson(Core.Instance().buyMoviePassWithCoin(packageId), GsonData.class);
					result = buyMovie.getCode();
					
				}
				catch(Exception e)
				{
					LogMe.d("CoinsActivity", "buy movie error received");	
					e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(Integer result) 
			{
				try
				{
					// Code 0 is success: a thank-you dialog, then back to the main screen.
					if(result == 0)
					{
						//Return to the main page and refresh it.
						 final Intent intent = new Intent(BuyCoinsActivity.this, MainActivity.class);
						 // contentId is passed on only when the launching Intent had it.
						 if(getIntent().hasExtra("contentId")){
							 intent.putExtra("contentId", getIntent().getIntExtra("contentId", 0));
						 }
						 // CLEAR_TOP brings back the MainActivity already on the stack instead of
						 // adding another one, and closes the screens above it.
						 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						 // Shared flag read elsewhere, asking the main screen to reload after the
						 // purchase.
						 Core.Instance().needToRefresh = true;
						 AlertDialog dialog = new AlertDialog.Builder(BuyCoinsActivity.this)
					        .setIcon(android.R.drawable.ic_dialog_info)
					        .setTitle(getResources().getString(R.string.thank))
					        .setMessage(getResources().getString(R.string.buy_coin_page_thank_you))
					        .setPositiveButton(getResources().getString(R.string.ok), null)
					        .create();
						 // Navigation happens on dismiss, so it follows whether the user taps OK
						 // or closes the dialog another way.
						 dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
								{
									@Override
									public void onDismiss(DialogInterface dialog) {
										startActivity(intent);
										finish();
										overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_slide_down);
									}

									});
						 dialog.show();
					}
					else if (result == 50)
					{
						// Code 50 shows the server's own message and keeps the user on this
						// screen.
						new AlertDialog.Builder(BuyCoinsActivity.this)
				        .setIcon(android.R.drawable.ic_dialog_alert)
				        .setTitle(getResources().getString(R.string.information_popup_header))
				        .setMessage(buyMovie.getMessage())
				        .setPositiveButton(getResources().getString(R.string.ok), null)
				        .show();
						
					}
					else
					{
						// Every other code, including the -1 failure value, shows a generic
						// connection error and closes the screen on dismiss.
						AlertDialog dialog = new AlertDialog.Builder(BuyCoinsActivity.this)
				        .setIcon(android.R.drawable.ic_dialog_alert)
				        .setTitle(getResources().getString(R.string.information_popup_header))
				        .setMessage(getResources().getString(R.string.connection_error))
				        .setPositiveButton(getResources().getString(R.string.ok), null)
				        .create();
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
						{
							@Override
							public void onDismiss(DialogInterface dialog) {
								onBackPressed();

							}

							});
						dialog.show();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
		};
		
		buyMoviePassTask.customExecute();
	}

	/**
	 * Resets the screen to its loading state, then loads the profile to decide which view to show.
	 */
	private void getUserCoins()
	{
		((LinearLayout) findViewById(R.id.buyCoinList)).removeAllViews();
		findViewById(R.id.buyCoinList).setVisibility(View.GONE);
		findViewById(R.id.contentProgressBar).setVisibility(View.VISIBLE);
		findViewById(R.id.buyCoinMoviePassItem).setVisibility(View.GONE);
		
		findViewById(R.id.coinProgressBar).setVisibility(View.VISIBLE);
		findViewById(R.id.userCoin).setVisibility(View.GONE);
	
		
		if(getCoinTask != null)
			getCoinTask.cancel(true);
		
		getCoinTask = new CustomAsync()
		{
			@Override
			protected Integer doInBackground(Void... params) 
			{
				int result = -1;
				try
				{
					/*
					 * Download data
					 */
					LogMe.d("CoinsActivity", "getUserProfile");
					// The response is not read here. The balance is read later from Core through
					// getUserCredit.
					Core.Instance().retrieveUserProfileForGSON();
					result =0;
				}
				catch(Exception e)
				{
					LogMe.d("CoinsActivity", "retrieve userProfile error receive");	
					e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(Integer result) 
			{
				try
				{
					if(result == 0)
					{
						// The cast drops any fractional credit before it is shown and compared
						// with the integer price.
						int userCredit = (int)Core.Instance().getUserCredit();
						
						findViewById(R.id.coinProgressBar).setVisibility(View.GONE);
						findViewById(R.id.userCoin).setVisibility(View.VISIBLE);
						((TextViewWithFont) findViewById(R.id.userCoin)).setText(formatter.format(userCredit));
						
						// Package detail is shown only when the credit covers the coin price. A missing
						// "coins" extra defaults to 0, so that case always goes to package detail.
						if (coins <= userCredit)
							//Sufficient, go to get package detail.
							getPackageDetail();
						else
							getCoinList();
					}
					
					else
					{
						AlertDialog dialog = new AlertDialog.Builder(BuyCoinsActivity.this)
				        .setIcon(android.R.drawable.ic_dialog_alert)
				        .setTitle(getResources().getString(R.string.information_popup_header))
				        .setMessage(getResources().getString(R.string.connection_error))
				        .setPositiveButton(getResources().getString(R.string.ok), null)
				        .create();
						// Without a balance no view can be chosen, so dismissing the error leaves
						// the screen.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
						{
							@Override
							public void onDismiss(DialogInterface dialog) {
								onBackPressed();

							}

							});
						dialog.show();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
		};
		
		getCoinTask.customExecute();
		
	}
	
}
