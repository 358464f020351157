/*
 * Lets the user pick a payment method for a coin package described by the launching intent's
 * extras. It shows the coin count and banner. Each of the two buttons logs an analytics event,
 * forwards the same package extras to PurchaseActivity with paymentMethod "0" (card) or "1" (ATM),
 * and then finishes. Opening slides in from the left; closing slides out to the right.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvitra.hht.customviews.TextViewWithFont;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GetGlide;

public class BuyCoinPackage extends BaseActivity {

	Intent intent;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.activity_slide_left_in,R.anim.activity_slide_left_out);
		
		setContentView(R.layout.activity_buy_package);

		intent = getIntent();
		
    	// Actionbar prep
    	ActionBar actionBar = this.getActionBar();
        actionBar.setCustomView(R.layout.actionbar);
        actionBar.setHomeButtonEnabled( false );
        actionBar.setDisplayHomeAsUpEnabled( false );
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);  
        
        // The shared action-bar layout is switched to its coin display: the banner and coin button
        // are hidden and the coin count is shown.
        findViewById(R.id.banner).setVisibility(View.GONE);
        findViewById(R.id.coinButton).setVisibility(View.GONE);
        findViewById(R.id.coinLayout).setVisibility(View.VISIBLE);
        // A missing coinAmount reads as 0. The plural resource picks the word form by locale
        // quantity rules, e.g. 1 gives "1 " plus the singular form and 5 the plural form.
        int coinAmount = getIntent().getIntExtra("coinAmount", 0);
        ((TextViewWithFont)findViewById(R.id.coinAmount)).setText(coinAmount+" "+getResources().getQuantityString(R.plurals.plural_coin, coinAmount));
        
		final View actionbarBackButton = findViewById(R.id.actionbarBackButton);
		
		actionbarBackButton.setVisibility(View.VISIBLE);
		
		actionbarBackButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				onBackPressed();
			}
		});

		findViewById(R.id.creditCardButton).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				MixPanelIntegration.trackAction("Credit Card Payment", "Button", "Link", "Payment Selection", "Payment", "Payment:Credit Card", "Click");
				Intent purchaseIntent = new Intent(BuyCoinPackage.this, PurchaseActivity.class);
				// Extras are copied as they are, so a missing one arrives as null. isCoin defaults
				// to true when absent.
				purchaseIntent.putExtra("coinId", intent.getStringExtra("coinId"));
				purchaseIntent.putExtra("packageId", intent.getStringExtra("packageId"));
				purchaseIntent.putExtra("name", intent.getStringExtra("name"));
				purchaseIntent.putExtra("description", intent.getStringExtra("description"));
				purchaseIntent.putExtra("imgLogoUrl", intent.getStringExtra("imgLogoUrl"));
				purchaseIntent.putExtra("paymentMethod", "0");
				purchaseIntent.putExtra("isCoin", intent.getBooleanExtra("isCoin", true));
				startActivity(purchaseIntent);
				// Finishing here means backing out of the purchase screen returns to the screen
				// before this one.
				finish();
			}
		});
		
		findViewById(R.id.atmButton).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				MixPanelIntegration.trackAction("ATM Payment", "Button", "Link", "Payment Selection", "Payment", "Payment:ATM", "Click");
				Intent purchaseIntent = new Intent(BuyCoinPackage.this, PurchaseActivity.class);
				purchaseIntent.putExtra("coinId", intent.getStringExtra("coinId"));
				purchaseIntent.putExtra("packageId", intent.getStringExtra("packageId"));
				purchaseIntent.putExtra("name", intent.getStringExtra("name"));
				purchaseIntent.putExtra("description", intent.getStringExtra("description"));
				purchaseIntent.putExtra("imgLogoUrl", intent.getStringExtra("imgLogoUrl"));
				purchaseIntent.putExtra("paymentMethod", "1");
				purchaseIntent.putExtra("isCoin", intent.getBooleanExtra("isCoin", true));
				startActivity(purchaseIntent);
				finish();
			}
		});
		
        ImageView banner = (ImageView)findViewById(R.id.banner);
        
        GetGlide.show(getBaseContext(), intent.getStringExtra("bannerUrl"), banner,false);
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		TextView title = (TextView) findViewById(R.id.actionbarText);
		// Set on every resume, so the title and its gradient shader are reapplied after returning
		// to this screen.
		title.setText(R.string.top_bar_movie_pass);
		title.getPaint().setShader(Core.Instance().getTextGradientShader(this));
	}
	
	@Override
    public void onPause() {
        super.onPause();
        // super keeps BaseActivity's time save. The screen view is then reported to both analytics
        // services, tagged with the package id and this instance's hash code.
        MixPanelIntegration.trackView( "Payment Package : " + intent.getStringExtra("packageId") , this.getClass().getSimpleName(), Integer.toString(hashCode()), getTitle().toString());
        GAnalyticIntegration.sendScreenView(getApplication(), "Payment Package : " + intent.getStringExtra("packageId"));
    }
	
	@Override
	public void onBackPressed() {
		// The transition is overridden right after finish so the close slides right, mirroring the
		// left slide applied on open.
		finish();
		overridePendingTransition(R.anim.activity_slide_right_in,R.anim.activity_slide_right_out);
	}
}
