/*
 * Shows a purchase screen with two pages, buffet and a la carte, in a pager that is switched by
 * two tab buttons whose gold highlight follows the current page. onCreate sets up the custom
 * action bar, the back button, the pager adapter and the tab listeners. The adapter stores each
 * fragment it builds in a field so the activity can reach it later. onResume reads the user's
 * credit from Core, shows or hides the credit overlay, and tells the a la carte fragment whether
 * any credit exists. onPause reports the screen view to both analytics services.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvitra.hht.customviews.NonSwipeableViewPager;
import com.dalvitra.hht.utils.Core;

import java.text.DecimalFormat;

public class MyPurchaseActivity extends FragmentActivity {
	
	NonSwipeableViewPager mPager;
	private PagerAdapter mPagerAdapter;

	/**
	 * Set by the adapter's getItem when it builds a page and null until then, which is why callers
	 * check for null before using them.
	 */
	MyPurchaseBuffetFragment myPurchaseBuffetFragment;
	MyPurchaseAlacarteFragment myPurchaseAlacarteFragment;

	TextView userCreditDisplay;
	LinearLayout myTheaterCreditOverlay;
	View userCreditSpacer;
	
	/**
	 * Refreshed from Core on every onResume; getUserCredit returns this cached value rather than
	 * asking Core again.
	 */
	float userCredit;
	private DecimalFormat numberFormatter;
	
	private View buffetButton;
	private View alacarteButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Core.Instance().applyLocale(this);
	    setContentView(R.layout.activity_my_purchase_mobile);
	    overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);

		ActionBar ab = getActionBar();
		ab.setCustomView(R.layout.actionbar);
		
		ab.setHomeButtonEnabled(false);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		
		// Groups digits and shows no fraction, so a credit of 1234567.8 displays as 1,234,568
		// under DecimalFormat's default half-even rounding.
		numberFormatter = new DecimalFormat("###,###,###");
		myTheaterCreditOverlay = (LinearLayout) findViewById(R.id.myTheaterCoinOverlay);
		userCreditDisplay = (TextView) findViewById(R.id.myTheaterCoins);
		userCreditSpacer = findViewById(R.id.myPurchaseCoinSpacerMobile);
		
		final View backButton = findViewById(R.id.actionbarBackButton);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {onBackPressed();}
		});
		
		mPager = (NonSwipeableViewPager)findViewById(R.id.myPurchasePager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setEnabled(true);
        
        buffetButton = findViewById(R.id.myPurchaseBuffetButton);
        alacarteButton = findViewById(R.id.myPurchaseAlacarteButton);
        
        // tapping the action bar scrolls the a la carte list back to the top
        final View scrollUpArea = findViewById(R.id.actionbarBackground);
        scrollUpArea.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mPager.getCurrentItem() == 1 && myPurchaseAlacarteFragment != null){
					myPurchaseAlacarteFragment.getMainListView().smoothScrollToPosition(0);
				}
			}
        	
        });
        
        buffetButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {

				MixPanelIntegration.trackAction("My Purchase - Buffet", "Button", "Link", "My Purchase", "My Puchase - Buffet", "My Purchase - Buffet", "Click");

				changeFragmentPage(0);
			}
        	
        });
		
        alacarteButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {

				MixPanelIntegration.trackAction("My Purchase - A La Carte", "Button", "Link", "My Purchase", "My Puchase - A La Carte", "My Purchase - A La Carte", "Click");

				changeFragmentPage(1);		        
			}
        	
        });
        
        // changeFragmentPage only updates the highlight when the page changes, so the starting
        // page's tab is highlighted here once.
        setActiveButton(mPager.getCurrentItem());
	}
	
	/**
	 * A tap on the tab that is already showing does nothing here. Otherwise the highlight is
	 * updated first and then the pager scrolls with animation.
	 */
	public void changeFragmentPage(int index){
		if(mPager.getCurrentItem() != index){
			setActiveButton(index);
	        mPager.setCurrentItem(index, true);
		}
	}
	
	/**
	 * Index 0 highlights the buffet tab, and any other index highlights the a la carte tab. The
	 * gold background and triangle become INVISIBLE on the inactive tab, which keeps its layout
	 * size, and the text colours swap.
	 */
	public void setActiveButton(int index){
		
		View activeButton = index == 0 ? buffetButton : alacarteButton;
		View inactiveButton = index == 0 ? alacarteButton : buffetButton;
		
		activeButton.findViewById(R.id.goldBg).setVisibility(View.VISIBLE);
		activeButton.findViewById(R.id.goldTriangle).setVisibility(View.VISIBLE);
		((TextView)activeButton.findViewById(R.id.textOnButton)).setTextColor(getResources().getColor(R.color.hhd_background));
		
		inactiveButton.findViewById(R.id.goldBg).setVisibility(View.INVISIBLE);
		inactiveButton.findViewById(R.id.goldTriangle).setVisibility(View.INVISIBLE);
		((TextView)inactiveButton.findViewById(R.id.textOnButton)).setTextColor(getResources().getColor(R.color.hhd_font));
	}
	
	@Override
	public void onBackPressed() {
		// The transition is set after finish so the closing uses the right-slide animations, the
		// reverse of the left-slide used when the screen opened.
		finish();
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
	}
	
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
	    public ScreenSlidePagerAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public Fragment getItem(int position) {
	        
	    	// Only positions 0 and 1 return a fragment, and getCount keeps the pager within that
	    	// range; any other position gets null.
	    	switch(position){
	    		case 0:
	    			// A state pager adapter can destroy a page and build it again, so the field is
	    			// reassigned to the newest instance each time.
	    			myPurchaseBuffetFragment = new MyPurchaseBuffetFragment();
	    			return myPurchaseBuffetFragment;
	    			
	    		case 1:
	    			myPurchaseAlacarteFragment = new MyPurchaseAlacarteFragment();
	    			return myPurchaseAlacarteFragment;
	    	}
	    	
	    	return null;
	    }

	    @Override
	    public int getCount() {
	       return 2;
	    }
	}
	
	public float getUserCredit(){
		return userCredit;
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    
	    TextView title = (TextView) findViewById(R.id.actionbarText);
	    title.setText(R.string.top_bar_my_purchase);
	    userCredit = Core.Instance().getUserCredit();
	    
	    // With zero or negative credit the overlay keeps its space (INVISIBLE) while the spacer is
	    // removed from the layout (GONE). The formatted number is written in both branches.
	    if(userCredit > 0){
	    	userCreditDisplay.setText(numberFormatter.format(userCredit));
	    	myTheaterCreditOverlay.setVisibility(View.VISIBLE);
	    	userCreditSpacer.setVisibility(View.VISIBLE);
	    	
	    }else{
	    	userCreditDisplay.setText(numberFormatter.format(userCredit));
	    	myTheaterCreditOverlay.setVisibility(View.INVISIBLE);
	    	userCreditSpacer.setVisibility(View.GONE);
	    }
	    
	    // the a la carte fragment may not have been created yet
	    try{
	    	myPurchaseAlacarteFragment.setUserHasCoin(userCredit > 0);
	    }catch(NullPointerException e){
	    	
	    }
	}
		
	@Override
	protected void onPause() {
		super.onPause();
		
		// The activity's hashCode is sent as the identifier for this screen instance.
		MixPanelIntegration.trackView("My Purchase", getClass().getSimpleName(), Integer.toString(hashCode()), this.getTitle().toString());
		GAnalyticIntegration.sendScreenView(getApplication(), "My Purchase");
	}	
}
