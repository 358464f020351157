/*
 * Shows one content package: the package id comes from the launching intent, the details load in
 * the background, and the package's items appear in a three-column grid. The buy controls start
 * hidden. Grid taps are ignored until the detail load sets isPurchased. The fields data,
 * isPurchased and packageId are shared between the listeners registered in onCreate and the
 * getPackageDetail callback, so what the buy button and grid taps do depends on whether that load
 * has finished. A scroll listener shifts the banner by half the scroll offset.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayAdapterView.OnItemClickListener;
import com.jess.ui.TwoWayGridView;
import com.dalvitra.hht.customviews.MyCustomScrollView;
import com.dalvitra.hht.utils.CallPlayer;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.FlyContent;
import com.dalvitra.hht.utils.FlyPortraitAdapter;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

public class SinglePackage extends BaseActivity {
	Intent i;
	MyCustomScrollView mainScrollView;
	ImageView banner;
	 
	/**
	 * Errors thrown while translating the banner are swallowed, so a scroll event never throws out
	 * of the listener.
	 */
	final void updateBannerPosition(int y)
	{
		try{
			banner.setTranslationY(y);
		}
		catch(Exception e){}
	}
	
	
	/**
	 * Parsed package detail written by getPackageDetail; it stays null until that load succeeds,
	 * which turns the buy button click into a no-op.
	 */
	GsonData.Package data;
	boolean isPurchasable;
	/**
	 * Gates grid taps; only the detail load sets it.
	 */
	boolean isPurchased;
	boolean fromMyTheater;
	/**
	 * Id read from the intent, reused for the grid adapter, the detail request, the buy screen and
	 * analytics names.
	 */
	int packageId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
		
		Core.Instance().applyLocale(this);
		
		setContentView(R.layout.activity_single_package);
		// Starts false so taps made before the detail load finishes do nothing.
		isPurchased = false;
		i = getIntent();
		fromMyTheater = i.getBooleanExtra("fromMyTheater",false);
		// Falls back to 1 when the launching intent has no packageId extra.
		packageId = i.getIntExtra("packageId",1); 
		
		TwoWayGridView gridView = (TwoWayGridView) findViewById(R.id.list1);
		gridView.setNumColumns(3); 
		
		gridView.setAdapter(new FlyPortraitAdapter(gridView, this, "package", packageId));  
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(TwoWayAdapterView<?> parent, View v, final int position, long id) {
				LogMe.d("Content", "tap: " + position);
				// Taps on a package that is not purchased, or not loaded yet, are dropped without
				// feedback.
				if(isPurchased){ 
					final FlyContent itemAtPosition = (FlyContent) parent.getItemAtPosition(position);   
					if (itemAtPosition != null){
						// Content type 2 goes through device authentication and then straight to
						// the player; any other type opens the movie detail screen.
						if(itemAtPosition.getContentType() == 2){ 
							new CustomAsync() {
								int movieId;GsonData auth;String movieUrl;
	
								@Override
								protected Integer doInBackground(Void... arg0) {
									// Stays -1 if any step throws, so onPostExecute handles a
									// failure the same way as a rejected authentication.
									int ret = -1;
									 try{
										 movieId = itemAtPosition.getContentId();
										 String result = Core.Instance().authenticateDeviceForGSON();
										 auth = GsonData.parse().fromJson(result, GsonData.class); 
										 movieUrl = Core.Instance().getPlayUrl(movieId,-1); 
										 
										 ret = auth.getCode(); 
									 }
									 catch(Exception e){e.printStackTrace();}
									 return ret; 
								}
								
								@Override
								protected void onPostExecute(Integer debugArg) {
									try{
										LogMe.d("","debugArg = " + debugArg);
										// Only code 0 starts playback; any other code, including
										// the -1 from an exception, opens DeviceActivity instead.
										if(debugArg == 0){ 
											CallPlayer.call(SinglePackage.this, itemAtPosition.getContentId(), null,true); 
										}else{
											LogMe.d("", "alertDialogcreate"); 
											Intent intent = new Intent(SinglePackage.this, DeviceActivity.class); 
											startActivity(intent);
										}
									} catch (Exception e) {
										e.printStackTrace();
									} 
								} 
								
							}.customExecute(); 
							
							
						}else{
							Intent movieDetail = new Intent(SinglePackage.this, MovieDetail.class);
							movieDetail.putExtra("fromMyTheater", fromMyTheater);
							movieDetail.putExtra("contentId",itemAtPosition.getContentId());
							
							// Marks the app as in buffet mode before the detail screen opens,
							// setting the flag only if it is not already set.
							if(!Core.Instance().isInBuffet()){
								Core.Instance().setInBuffet(true);
							}
							
							startActivity(movieDetail);
						}
					}
				}
			}
		});	
		
		 
		
		// Runs asynchronously, so data is still null while the listeners below are registered.
		getPackageDetail(packageId + "");	
		
		
		findViewById(R.id.buyPackageButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores clicks until the package detail has loaded.
				if(data != null){
					Intent i = new Intent(SinglePackage.this, BuyPackage.class);  
					// Sent as a string although this screen reads packageId as an int; the price
					// cast drops any fraction, so 4.99 becomes 4.
					i.putExtra("packageId",packageId+"");
					i.putExtra("bannerUrl",data.getImgBannerUrl());
					i.putExtra("name",data.getName());
					i.putExtra("description",data.getDescription());
					i.putExtra("price",(int)data.getPrice());
					i.putExtra("coins",data.getCoins());
					i.putExtra("imgLogoUrl",data.getImgLogoUrl());
					
					// Forwards contentId only when this screen was itself launched with one,
					// defaulting to -1.
					if(getIntent().hasExtra("contentId"))
					{
						i.putExtra("contentId",getIntent().getIntExtra("contentId", -1));		
					}
						 
					startActivity(i);
				}
			}
		});
		
		// Hidden until getPackageDetail decides whether the package can be bought.
		findViewById(R.id.buyPackageButton).setVisibility(View.GONE);
		findViewById(R.id.buyPackageText).setVisibility(View.GONE);
		
		
		
		mainScrollView = (MyCustomScrollView)findViewById(R.id.mainScrollView);
		banner =(ImageView) findViewById(R.id.banner);
		 
		// Parallax: the banner follows the scroll at half speed
		mainScrollView.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(MyCustomScrollView scrollView, int x, int y, int oldx, int oldy) {
				// Integer division rounds down, so a scroll offset of 301 moves the banner by 150.
				updateBannerPosition(y / 2); 
			}
		});

		// Shows child 0, the description, and swaps the two tab images so that description looks
		// active.
		findViewById(R.id.descriptionButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				((ViewSwitcher)findViewById(R.id.viewSwitcher2)).setDisplayedChild(0);
				((ImageView)findViewById(R.id.descriptionImage)).setImageResource(R.drawable.button_black_active);
				((ImageView)findViewById(R.id.conditionImage)).setImageResource(R.drawable.button_inactive);
			}
		});
		
		// Mirrors the description tab: shows child 1, the conditions, and moves the active image
		// to the condition tab.
		findViewById(R.id.conditionButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {  
				((ViewSwitcher)findViewById(R.id.viewSwitcher2)).setDisplayedChild(1);
				((ImageView)findViewById(R.id.descriptionImage)).setImageResource(R.drawable.button_inactive);
				((ImageView)findViewById(R.id.conditionImage)).setImageResource(R.drawable.button_black_active);
			}
		});
		
		 
		
		ActionBar actionBar = this.getActionBar();
		actionBar.setCustomView(R.layout.actionbar); 
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		View back = findViewById(R.id.actionbarBackButton); 
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				onBackPressed(); 
			}
		});
		
		
		// Tapping the action bar background scrolls the page back to the top.
		findViewById(R.id.actionbarBackground).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainScrollView.smoothScrollTo(0, 0);
			}
		});
		
	}
 

	
	/**
	 * Fetches the package JSON on a background thread and parses it into data, returning 0 on
	 * success and -1 on any exception. onPostExecute fills the views only when the result is 0.
	 */
	public void getPackageDetail(final String packageId)
	{  
		new CustomAsync() { 
			@Override
			protected Integer doInBackground(Void... arg0) {
				int ret = -1; 
				 try {
					// This packageId is the string parameter, which shadows the int field.
					String json = Core.Instance().retrievePackageDetailForGSON(packageId);
					data = GsonData.parse().fromJson(json, GsonData.Package.class);
					ret = 0; 
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
				 
				 return ret; 
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				try{
					if(result == 0){ 
	
						TextView titleText = (TextView) findViewById(R.id.category1);
						GetGlide.show(getBaseContext(), data.getImgBannerUrl(), banner, false);
						
						String description = data.getDescription(); 
						String condition = data.getCondition(); 
						titleText.setText(data.getName());
						// Text is replaced only when isThisStringNull rejects the value; otherwise
						// the layout's existing text stays.
						if (!Core.Instance().isThisStringNull(description)){
							((TextView) findViewById(R.id.description)).setText(description); 
						}
	
						if (!Core.Instance().isThisStringNull(condition)){
							((TextView) findViewById(R.id.conditions)).setText(condition); 
						} 
						
						
						// From here on, grid taps act if the package is purchased.
						isPurchasable = data.isPurchasable();
						isPurchased = data.isPurchased();
						// Buy controls appear when the package is purchasable or its id is 489.
						if(isPurchasable || data.getId() == 489){
							findViewById(R.id.buyPackageButton).setVisibility(View.VISIBLE);
							findViewById(R.id.buyPackageText).setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			} 
		}.customExecute(); 
	}

	/**
	 * Title text and gradient shader are reapplied on every resume.
	 */
	@Override
	protected void onResume() { 
		super.onResume(); 
		TextView atb = (TextView)findViewById(R.id.actionbarText);
		atb.setText(R.string.top_bar_movie_pass);
		atb.getPaint().setShader(Core.Instance().getTextGradientShader(this));
		
	}
	
	@Override
	  public void onPause() {
	    super.onPause();
	    
	    // Screen-view events are sent on pause under a name that includes the package id.
	    MixPanelIntegration.trackView("Package Detail : " + packageId, SinglePackage.this.getClass().getSimpleName(), Integer.toString(this.hashCode()), this.getTitle().toString());
	    GAnalyticIntegration.sendScreenView(getApplication(), "Package Detail : " + packageId);
	  }
	
	@Override
	public void onBackPressed() {
		// The right-slide exit animation mirrors the left-slide entry set in onCreate.
		finish();
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK answer for request code 312 starts the player through startPlayerFromAds
		// with -1.
		if(requestCode == 312){
			if(resultCode == RESULT_OK){
				CallPlayer.startPlayerFromAds(SinglePackage.this,-1); 
			}
		}
	}
	
}
