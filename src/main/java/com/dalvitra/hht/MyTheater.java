/*
 * Hosts the account hub screen. On tablets it shows profile, movie, purchase and notification
 * pages in a non-swipeable pager beside a column of buttons; on phones each button opens its own
 * activity. onCreate reads the tablet and login flags from Core once, inflates the matching view
 * stubs and wires a shared set of click listeners to whichever buttons that layout provides.
 * onResume then starts background tasks that fill in the user name, the movie count, the
 * notification badge and up to three background banners. The pager adapter stores each fragment it
 * creates in the activity's fields, and the back, keyboard, language, result and page handlers
 * read those fields, so they check for missing or editing fragments before acting.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvitra.hht.customviews.DatePickDialogFragment.NoticeDialogListener;
import com.dalvitra.hht.customviews.MyTheaterBackgroundHorizontalScrollView;
import com.dalvitra.hht.customviews.NonSwipeableViewPager;
import com.dalvitra.hht.customviews.RestrictedLinkWebView;
import com.dalvitra.hht.utils.AnimationHandler;
import com.dalvitra.hht.utils.CallPlayer;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.GsonData.Content;
import com.dalvitra.hht.utils.LogMe;

import java.util.ArrayList;
import java.util.Date;

public class MyTheater extends FragmentActivity implements NoticeDialogListener
{
	/**
	 * Upper bound on banner URLs gathered for the background scroller; the banner loop stops as
	 * soon as the list reaches this size.
	 */
	static int MAX_BACKGROUND_NUM = 3;
	/**
	 * Page count of the tablet pager, used both as the adapter's count and as the offscreen limit,
	 * so every page stays attached once the pager has created it.
	 */
	static int FRAGMENT_PAGE_NUM = 4;
	
	MyTheaterBackgroundHorizontalScrollView backgroundScrollView;
	View activityRootView; 


	/**
	 * Loaded into the help web view each time the overlay opens; the same address is passed to the
	 * view as one of its two restricted URLs.
	 */
	final String HELP_URL = "http://watch.moviesite.example/faq";
	/**
	 * Both flags are captured once in onCreate and drive every later layout and listener branch;
	 * onResume does not read them again.
	 */
	boolean isTablet;
	boolean isLogin;

	TextView movieInMyTheater;
	TextView movieInMyTheaterPrefix;
	ProgressBar movieInMyTheaterProgressBar;

	View helpContainer;
	View helpOverlay;
	View helpCloseButton;
	RestrictedLinkWebView helpWebView;

	/**
	 * chooseLoginFragment is set in onCreate only on a signed-out tablet; the other four are set
	 * only by the pager adapter, which exists only on a signed-in tablet, so callers either
	 * null-check these or catch the exception.
	 */
	ChooseLoginFragment chooseLoginFragment;
	MyMovieFragment myMovieFragment;
	MyNotificationFragment myNotificationFragment;
	MyPurchaseTabletFragment myPurchaseTabletFragment;
	MyProfileFragment myProfileFragment;
	
	//view pager
	NonSwipeableViewPager mPager;
	private PagerAdapter mPagerAdapter;

	/**
	 * Written on a worker thread by getMyMovieNumber and read on the UI thread when that task's
	 * onPostExecute updates the label.
	 */
	public int myMovieNum = 0;
	/**
	 * Written on a worker thread by getNotificationNum, zeroed by setTabletActivePage for page 3,
	 * and read by showNotificationNum to decide whether the badge shows.
	 */
	public int notificationNum = 0;
	/**
	 * Index of the tablet page last chosen through setTabletActivePage; onActivityResult and
	 * softKeyboardIsShown use it, and on phones it stays 0.
	 */
	public int currentActivePage = 0;
	
	/**
	 * Each of the four section listeners takes one of two forms: on tablets it switches the pager
	 * page, on phones it starts a dedicated activity.
	 */
	OnClickListener myProfileButtonListener;
	OnClickListener myMovieButtonListener;
	OnClickListener myPurchaseButtonListener;
	OnClickListener notificationButtonListener;
	
	OnClickListener logoutButtonListener;
	OnClickListener contactButtonListener;
	OnClickListener helpButtonListener;
	OnClickListener helpCloseButtonListener;

	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;

	ArrayList<String> bannerUrlList;
	
	/**
	 * Passes the chosen date directly to myProfileFragment, a field that only the tablet pager
	 * adapter sets.
	 */
	@Override
	public void onDialogPositiveClick(Date date) 
	{
		// Date picker dialog listener
		myProfileFragment.onDialogPositiveClick(date);
	}
	
	@Override
	public void onDialogNegativeClick() 
	{
		// Date picker dialog listener
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	// The locale is applied before super.onCreate and setContentView, so the layouts and
    	// strings resolved afterwards come from the language Core currently holds.
    	Core.Instance().applyLocale(MyTheater.this);    	
        super.onCreate(savedInstanceState);
        
        // Slide-up entry animation; every exit path below finishes with the matching fade-in and
        // slide-down pair.
        this.overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_fade_out);
        
        isTablet = Core.Instance().isTablet();
        isLogin = Core.Instance().isLogin();

		this.setContentView(R.layout.my_theater);
		
		ActionBar actionBar = getActionBar();
	    actionBar.setCustomView(R.layout.actionbar);
	    
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
	    
	    activityRootView = findViewById(R.id.myTheaterRootView);	    
	    activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() 
	    {
	        @Override
	        public void onGlobalLayout() 
	        {	        	
	            // While the soft keyboard takes screen space, this view shrinks but the window
	            // root does not, so the gap grows. For example, a 1200 px root over an 800 px view
	            // gives 400, which is above 100 and calls softKeyboardIsShown. The listener fires
	            // on every layout pass, so that call can repeat while the keyboard stays open.
	            int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
	            if (heightDiff > 100) 
	            { // if more than 100 pixels, its probably a keyboard...
	                softKeyboardIsShown();
	            }	             
	        }
	    });

	    
		findViewById(R.id.actionbarBackButton).setVisibility(View.INVISIBLE);				
		ImageView actionbarSearchImg = (ImageView) findViewById(R.id.actionbarSearchImg);
		
		// The action bar's search slot is reused as a close control. Its click runs onBackPressed,
		// so the help overlay and profile-editing rules apply to it as well.
		actionbarSearchImg.setImageResource(R.drawable.icon_action_close);
		((TextView) findViewById(R.id.actionbarSearchText)).setText(R.string.home_catalog_page_close);
		movieInMyTheaterProgressBar = (ProgressBar) findViewById(R.id.movieInMyTheaterProgressBar);
		movieInMyTheaterPrefix = (TextView) findViewById(R.id.movieInMyTheaterPrefix);
		movieInMyTheater = (TextView) findViewById(R.id.movieInMyTheater);

		backgroundScrollView = (MyTheaterBackgroundHorizontalScrollView)findViewById(R.id.myTheaterBackgroundScrollview);
		
		// help popup
		helpContainer = findViewById(R.id.myTheaterHelpContainer);
		helpOverlay = findViewById(R.id.myTheaterHelpPopupOverlay);
		helpCloseButton = findViewById(R.id.myTheaterHelpCloseButton);
		helpWebView = (RestrictedLinkWebView) findViewById(R.id.myTheaterHelpWebView);
		
		// Limits the help view to the two addresses that showHelpOverlay loads: the help page and
		// about:blank.
		helpWebView.setRestrictedUrls("http://watch.moviesite.example/faq","about:blank");
		helpWebView.setWebViewClient(new TheWebViewClient());
		WebSettings settings = helpWebView.getSettings();
		settings.setJavaScriptEnabled(true);

		// In Thai the prefix label gets its string plus a trailing space; in English it keeps the
		// text from the layout. Both labels stay dark gray until a movie count above zero arrives.
		if (Core.Instance().appLangIsThai())
			movieInMyTheaterPrefix.setText(getResources().getString(R.string.h_setting_movie_in_theater_prefix) + " ");
		
		movieInMyTheaterPrefix.setTextColor(getResources().getColor(R.color.darkgray));
		
		movieInMyTheater.setText("- " + getResources().getString(R.string.h_setting_movie_in_theater));
		movieInMyTheater.setTextColor(getResources().getColor(R.color.darkgray));
		
		View actionbarSearch = findViewById(R.id.actionbarSearch);
		
		actionbarSearch.setVisibility(View.VISIBLE);
		
		actionbarSearch.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{					
				onBackPressed();
			}
		});
		
		// The button for the other language is the clickable one, and that button's image is
		// hidden. The final flag tells the click handler which language to switch to.
		final boolean appLangIsThai;
		FrameLayout langButton;
		
		if (Core.Instance().appLangIsThai()) 
		{
			appLangIsThai = true;
			langButton = (FrameLayout) findViewById(R.id.engButton);
			findViewById(R.id.engButtonImage).setVisibility(View.INVISIBLE);
		}
		else 
		{
			appLangIsThai = false;
			langButton = (FrameLayout) findViewById(R.id.thaiButton);
			findViewById(R.id.thaiButtonImage).setVisibility(View.INVISIBLE);
		}
		
		langButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{				
				// Switching is blocked only on a signed-in tablet while page 0 is shown and the
				// profile is being edited. Otherwise the new language is stored, MainActivity is
				// started with CLEAR_TOP, and this activity finishes so the screens rebuild under
				// the new locale.
				if (!(isTablet && isLogin
						&& mPager.getCurrentItem() == 0 && myProfileFragment.isEditing())) 
				{
					if (appLangIsThai) 
						Core.Instance().setAppLanguage("en", MyTheater.this); 
					else 
						Core.Instance().setAppLanguage("th", MyTheater.this);
					
					Intent intent = new Intent(MyTheater.this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					
					finish();
					overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_slide_down);
				}
			}
		});
		
		if (isTablet) 
		{
			myProfileButtonListener = new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					setTabletActivePage(0);
				}
			};
		}
		else 
		{
			// On phones the profile button logs the click first, then opens the login chooser when
			// signed out or the profile activity when signed in.
			myProfileButtonListener = new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					MixPanelIntegration.trackAction("My Profile", "Button", "Link", "My Theater", "My Profile", "My Profile", "Click");	
					if (!isLogin) 
					{
						// if not login, go to chooseLoginActivity
						Intent intent = new Intent(MyTheater.this, ChooseLoginActivity.class);
						startActivity(intent);
					}
					else 
					{
						// otherwise go to myProfileActivity
						Intent intent = new Intent(MyTheater.this, MyProfileActivity.class);
						startActivity(intent);
					}
				}
			};
		}
		
		if (isTablet) 
		{
			myMovieButtonListener = new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					setTabletActivePage(1);
				}
			};
		}
		else 
		{
			myMovieButtonListener = new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{ 
					// The phone listeners for movies, purchases and notifications each build their
					// intent, record the click through MixPanelIntegration, then start the
					// activity.
					Intent intent = new Intent(MyTheater.this, MyMovieActivity.class);
					MixPanelIntegration.trackAction("My Movie", "Button", "Link", "My Theater", "My Movie", "My Movie", "Click");
					startActivity(intent);
				}
			};
		}
		
		if (isTablet) 
		{
			myPurchaseButtonListener = new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					setTabletActivePage(2);
				}
			};
		}
		else 
		{
			myPurchaseButtonListener = new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(MyTheater.this, MyPurchaseActivity.class);
					MixPanelIntegration.trackAction("My Purchase", "Button", "Link", "My Theater", "My Purchase", "My Purchase", "Click");
					startActivity(intent);
				}
			};
		}
		
		if (isTablet) 
		{
			notificationButtonListener = new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					setTabletActivePage(3);
				}
			};
		}
		else 
		{
			notificationButtonListener = new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(MyTheater.this, MyNotificationActivity.class);
					MixPanelIntegration.trackAction("My Notification", "Button", "Link", "My Theater", "My Notification", "My Notification", "Click");
					startActivity(intent);
				}
			};
		}

		// Logout asks for confirmation; only the positive button calls doLogout, and cancel just
		// dismisses the dialog. On tablets the click is ignored while the profile page is being
		// edited; if the pager or fragment is missing, the exception is caught and the dialog
		// shows anyway.
		logoutButtonListener = new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if (isTablet) 
				{
					// ignore while the profile page is being edited
					try 
					{
						if (mPager.getCurrentItem() == 0 && myProfileFragment.isEditing()) 
							return;
					}
					catch(Exception e) 
					{
						
					}
				}
				
				new AlertDialog.Builder(MyTheater.this)
		        .setIcon(android.R.drawable.ic_dialog_alert)
		        .setTitle(getResources().getString(R.string.menu_logout))
		        .setMessage(getResources().getString(R.string.menu_logout_message))
		        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() 
		    	{			    	
	   	        @Override
	   	        public void onClick(DialogInterface dialog, int which) 
	   	        {
	   	        	doLogout();
	   	        }
	   	    	})
		        .setNegativeButton(getResources().getString(R.string.cancel), null)
		        .show();			
			}
		};
		
		contactButtonListener = new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	
				if (isTablet) 
				{
					// ignore while the profile page is being edited
					try 
					{
						if (mPager.getCurrentItem() == 0 && myProfileFragment.isEditing()) 
							return;
					}
					catch(Exception e) 
					{
						
					}
				}			

				// Showing the dialog through a transaction that is added to the back stack records
				// it as a back-stack entry, which is popped again when the dialog is dismissed.
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.addToBackStack(null);
				
				DialogFragment newFragment = new ContactDialogView();
				newFragment.show(ft, "dialog");
			}
		};
		
		helpButtonListener = new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				showHelpOverlay();
			}
		};
		
		// Until the overlay is first opened, this empty listener makes it take taps without any
		// effect; showHelpOverlay later replaces it with the close listener.
		helpOverlay.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				
			}
		});
		
		helpCloseButtonListener = new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				hideHelpOverlay();
			}
		};
		
		// Tablet and phone layouts come from different view stubs. Every later findViewById for
		// buttons, version and badge relies on the ids these stubs inflate, so this block must run
		// before any of that wiring.
		if (isTablet) 
		{
			ViewStub rightViewStub = (ViewStub) findViewById(R.id.myTheaterListTabletStub);
			rightViewStub.inflate();
			
			ViewStub leftViewStub = (ViewStub) findViewById(R.id.myTheaterInfoTabletStub);
			leftViewStub.inflate();

			findViewById(R.id.myTheaterLogoutTablet).setVisibility(View.VISIBLE);
			findViewById(R.id.myTheaterHelpTablet).setOnClickListener(helpButtonListener);
			findViewById(R.id.myTheaterContactTablet).setOnClickListener(contactButtonListener);
		    findViewById(R.id.myTheaterLogoutTablet).setOnClickListener(logoutButtonListener);			
		}
		else 
		{
			ViewStub topViewStub = (ViewStub) findViewById(R.id.myTheaterInfoMobileStub);
			topViewStub.inflate();
			
			ViewStub buttomViewStub = (ViewStub) findViewById(R.id.myTheaterListMobileStub);
			buttomViewStub.inflate();
			
			findViewById(R.id.myTheaterHelpMobile).setOnClickListener(helpButtonListener);
			findViewById(R.id.myTheaterContactMobile).setOnClickListener(contactButtonListener);			
			findViewById(R.id.myTheaterLogoutMobile).setOnClickListener(logoutButtonListener);
		}
		
		// set the version here
    	try 
    	{
			// The version name is padded with one space on each side. If the package lookup fails,
			// only the stack trace is printed and the label keeps its layout text.
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			String version = " " + pInfo.versionName + " ";
			
			if (isTablet) 
			{
				TextView versionTextView = (TextView) findViewById(R.id.versionTablet);
				versionTextView.setText(version);
			}
			else
			{
				TextView versionTextView = (TextView) findViewById(R.id.versionMobile);
				versionTextView.setText(version);
			}
		} 
    	catch (PackageManager.NameNotFoundException e) 
    	{
			e.printStackTrace();
		}
		
		
		// inflate related options
		if (isLogin) 
		{
			if (isTablet) 
			{
				// set the listeners for left buttons
				mPager = (NonSwipeableViewPager) findViewById(R.id.myTheaterPager);
				// The pager is created only on a signed-in tablet; on every other path mPager
				// stays null, and the adapter is what fills the four page fragment fields.
				mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
				mPager.setAdapter(mPagerAdapter);
				mPager.setOffscreenPageLimit(FRAGMENT_PAGE_NUM);
			    mPager.setEnabled(true);
			    
			    if (currentActivePage > 0) 
			    	setTabletActivePage(currentActivePage);
			    
			    findViewById(R.id.myProfileButtonTablet).setOnClickListener(myProfileButtonListener);	
			    findViewById(R.id.myMovieButtonTablet).setOnClickListener(myMovieButtonListener);	
			    findViewById(R.id.myPurchaseButtonTablet).setOnClickListener(myPurchaseButtonListener);	
			    findViewById(R.id.notificationButtonTablet).setOnClickListener(notificationButtonListener);	

			    // A signed-in tablet gets the pager instead of the login container, and the
			    // profile button starts highlighted as page 0.
			    findViewById(R.id.myTheaterLoginFragmentContainer).setVisibility(View.GONE);	
				
				setTabletActiveButton(0);
			}
			else 
			{
				// set the listeners here
				findViewById(R.id.myProfileButton).setOnClickListener(myProfileButtonListener);	
				findViewById(R.id.myMovieButton).setOnClickListener(myMovieButtonListener);	
				findViewById(R.id.myPurchaseButton).setOnClickListener(myPurchaseButtonListener);	
				findViewById(R.id.notificationButton).setOnClickListener(notificationButtonListener);				
			}
		}
		else 
		{	
			if (isTablet) 
			{
				// Signed-out tablet: the filter views for the movie, purchase and notification
				// buttons are made visible and the pager is hidden, so only the login fragment
				// container remains.
				findViewById(R.id.myMovieFilterTablet).setVisibility(View.VISIBLE);
				findViewById(R.id.myPurchaseFilterTablet).setVisibility(View.VISIBLE);
				findViewById(R.id.notificationFilterTablet).setVisibility(View.VISIBLE);
				
				findViewById(R.id.myTheaterPager).setVisibility(View.GONE);
				
				// inflate login fragment
		  	    fragmentManager = getSupportFragmentManager();
				// A login fragment restored after a configuration change is kept, not added twice.
				chooseLoginFragment = (ChooseLoginFragment) fragmentManager.findFragmentById(R.id.myTheaterLoginFragmentContainer);
				if (chooseLoginFragment == null) {
				fragmentTransaction = fragmentManager.beginTransaction();
				
				chooseLoginFragment = new ChooseLoginFragment();
				chooseLoginFragment.setParentIsMyTheater(true);
				fragmentTransaction.add(R.id.myTheaterLoginFragmentContainer, chooseLoginFragment);
				
				fragmentTransaction.commit();
				}
				// Set again outside the null check so a fragment restored by the framework also
				// carries the flag, because the restored instance never went through the setter
				// call above.
				chooseLoginFragment.setParentIsMyTheater(true);
				setTabletActiveButton(0);
			}
			else 
			{
				((TextView)findViewById(R.id.myProfileText)).setText(getResources().getString(R.string.h_setting_page_sign_in));
				// Signed-out phone: only the profile button gets a listener, labelled for sign-in,
				// and it opens the login chooser; the other three buttons get visible filters and
				// no listener.
				findViewById(R.id.myProfileButton).setOnClickListener(myProfileButtonListener);	
				findViewById(R.id.myMovieFilter).setVisibility(View.VISIBLE);
				findViewById(R.id.myPurchaseFilter).setVisibility(View.VISIBLE);
				findViewById(R.id.notificationFilter).setVisibility(View.VISIBLE);
			}
		}
		
		// The dev version label is hidden for whichever device layout was inflated.
		findViewById(isTablet ? R.id.devVersionTablet : R.id.devVersion).setVisibility(View.GONE);
		
		// Calls the purchase listener directly with a null view, which none of its forms reads: on
		// tablets it selects page 2, on phones it starts MyPurchaseActivity.
		if (getIntent().getBooleanExtra("justRedeemedCoins", false)) 
		{
			// go to purchase page
			myPurchaseButtonListener.onClick(null);
		}
    }

	/**
	 * Clears the session through Core with the application context, then returns to MainActivity
	 * with CLEAR_TOP and finishes this screen. The transition is overridden after finish so it
	 * matches the other exit paths.
	 */
	final void doLogout() 
    {
    	Core.Instance().logout(getApplicationContext());        	        	
    	Intent intent = new Intent(MyTheater.this, MainActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    	finish();
    	overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_slide_down);
    }

	/**
	 * Called from the layout listener whenever the keyboard seems open. On the tablet profile page
	 * it hides the keyboard unless the fragment is editing, changing the password or changing
	 * parental settings; in every other case it does nothing.
	 */
	public void softKeyboardIsShown() 
	{
		if (isTablet && currentActivePage == 0
				&& myProfileFragment != null && !myProfileFragment.isEditing()
				&& !myProfileFragment.isChangingPassword() 
				&& !myProfileFragment.isChangingParentalControlSetting()) 
		{
			hideSoftKeyboard();
		}
	}

	final void showHelpOverlay() 
	{
		// about:blank is loaded first so the previous page is cleared before the help page loads
		// into the same view.
		helpWebView.loadUrl("about:blank");
		helpWebView.loadUrl(HELP_URL);
		
		AnimationHandler.getInstance().fadeIn(helpOverlay, null);
		AnimationHandler.getInstance().scaleUpIn(helpContainer, false, null);
		
		// The close listener goes on both the close button and the overlay, so a tap outside the
		// help container also closes it.
		helpCloseButton.setOnClickListener(helpCloseButtonListener);
		helpOverlay.setOnClickListener(helpCloseButtonListener);
	}
  
	/**
	 * Reverses showHelpOverlay and detaches both close listeners. onBackPressed checks the
	 * overlay's visibility to decide whether to call this.
	 */
	final void hideHelpOverlay() 
	{
		AnimationHandler.getInstance().scaleDownOut(helpContainer, true, false, null);
		AnimationHandler.getInstance().fadeOut(helpOverlay, true, null);
		helpCloseButton.setOnClickListener(null);
		helpOverlay.setOnClickListener(null);
	}
	
	/**
	 * Fetches the unread notification count on a worker thread and refreshes the badge on the UI
	 * thread. A failure is printed and leaves notificationNum at its previous value; onPostExecute
	 * never reads the returned -1.
	 */
	public void getNotificationNum() 
	{
		new CustomAsync()
		{
			@Override
			protected Integer doInBackground(Void... params) 
			{
				try 
				{
					notificationNum = Core.Instance().retrieveNewMyNotificationNumber();	
				} 
				catch(Exception e) 
				{
					e.printStackTrace();
				}
				
				return -1;
			}

			@Override
			protected void onPostExecute(Integer result) 
			{
				showNotificationNum();
			}
		}.customExecute();
	}

	final void showNotificationNum() 
	{
		// A count above zero shows the bubble with that number, so 3 shows "3"; zero or less hides
		// it with INVISIBLE, which keeps its layout space. Tablet and phone layouts use different
		// view ids.
		if (notificationNum > 0) 
		{
			((TextView)findViewById(isTablet ? R.id.notificationBubbleTextTablet : R.id.notificationBubbleText)).setText("" + notificationNum);
			findViewById(isTablet ? R.id.notificationBubbleTablet : R.id.notificationBubble).setVisibility(View.VISIBLE);
			LogMe.d("NOTI", "bubble shown");
		}
		else 
		{			
			findViewById(isTablet ? R.id.notificationBubbleTablet : R.id.notificationBubble).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Requests the watched-movie list and parses it with Gson off the UI thread. Back on the UI
	 * thread it takes at most one banner image per item, up to MAX_BACKGROUND_NUM, and hands the
	 * list to the background scroller.
	 */
	private void getContinueWatchingBanners()
	{  
		new CustomAsync()
		{
			GsonData.ContentList contentList;
			// Each run keeps its own list, so overlapping runs never add to each other's banners.
			ArrayList<String> bannerUrlList;
			
			@Override
			protected Integer doInBackground(Void... arg0) 
			{
				// Any retrieval or parse failure sets result to -1 and clears contentList, which
				// makes onPostExecute return without touching the scroller.
				int result = 0;
				bannerUrlList = new ArrayList<String>();

				try 
				{
					String jsonString = Core.Instance().retrieveMyMovieWatchedListForGSON(1, 10);
					
					contentList = GsonData.parse().fromJson(jsonString, GsonData.ContentList.class);
				} 
				catch(Exception e) 
				{
					result = -1;
					contentList = null;
				}

				return result;
			}
			
			@Override
			protected void onPostExecute(Integer result)
			{
				try 
				{
					if (result != 0 || contentList == null) 
						return;
					
					// Items of content type 2 are skipped. For each other item, the first banner
					// whose URL is non-null, non-empty and not the literal text "null" is taken.
					// For example, if item A has no usable banner and B, C and D each have one,
					// the list becomes B, C, D. If walking the data throws, the exception is
					// caught and setFeatureItems is not called, so the scroller keeps its previous
					// items.
					for (Content content: contentList.getBox()) 
					{
						// content type 2 gives no background banner
						if (content.getContentType() == 2) 
							continue;
							
						for (GsonData.Banner banner: content.getBanners()) 
						{
							String imgUrl = banner.getImgUrl();
							
							if (imgUrl != null 
									&& !imgUrl.isEmpty()
									&& !imgUrl.equalsIgnoreCase("null")) 
							{
								bannerUrlList.add(imgUrl);
								break;
							}
						}
						
						// Checked after each item, and each item adds at most one URL, so the list
						// never grows past MAX_BACKGROUND_NUM.
						if (bannerUrlList.size() == MAX_BACKGROUND_NUM) 
							break;
					}
					
					backgroundScrollView.setFeatureItems(bannerUrlList);
				}
				catch(Exception e) 
				{
					
				}
			}
		}.customExecute();
	}
	
	/**
	 * onPreExecute shows the spinner and a neutral label, the worker stores the count in
	 * myMovieNum, and onPostExecute chooses the wording: 1 gives "1 " plus the singular string, 4
	 * gives "4 " plus the plural string. A failed fetch leaves myMovieNum unchanged, so the label
	 * shows the last known count.
	 */
	private void getMyMovieNumber()
	{ 
		new CustomAsync()
		{
			@Override
			protected void onPreExecute()
			{
				movieInMyTheaterPrefix.setTextColor(getResources().getColor(R.color.darkgray));
				movieInMyTheaterProgressBar.setVisibility(View.VISIBLE);
				movieInMyTheater.setText(" " + getResources().getString(R.string.h_setting_movie_in_theater));
				movieInMyTheater.setTextColor(getResources().getColor(R.color.darkgray));
			}
			
			@Override
			protected Integer doInBackground(Void... arg0) 
			{
				int result = 0;

				try 
				{
					myMovieNum = Core.Instance().retrieveMyMovieListNumber();
				} 
				catch(Exception e) 
				{
					result = -1;
				}

				return result;
			}
			
			@Override
			protected void onPostExecute(Integer result)
			{
				movieInMyTheaterProgressBar.setVisibility(View.GONE);
				
				if (myMovieNum > 0) 
				{
					movieInMyTheaterPrefix.setTextColor(getResources().getColor(R.color.white));
					movieInMyTheater.setText(myMovieNum + " " + getResources().getString(myMovieNum > 1 ? R.string.h_setting_movies_in_theater : R.string.h_setting_movie_in_theater));
					movieInMyTheater.setTextColor(getResources().getColor(R.color.white));
				}
				else 
				{
					// With no movies, the prefix text is set here for both languages, unlike
					// onCreate, which sets it only for Thai.
					movieInMyTheaterPrefix.setText(getResources().getString(R.string.h_setting_movie_in_theater_prefix) + " ");
					movieInMyTheaterPrefix.setTextColor(getResources().getColor(R.color.darkgray));
					
					movieInMyTheater.setText("- " + getResources().getString(R.string.h_setting_movie_in_theater));
					movieInMyTheater.setTextColor(getResources().getColor(R.color.darkgray));
				}
			}
		}.customExecute();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		// Results go to the fragment of the current tablet page: page 0 to the profile or login
		// fragment depending on isLogin, page 1 to the movie fragment, and no fragment for pages 2
		// and 3. On phones the page stays 0, and when the fragment it picks is null the resulting
		// exception is caught.
		switch (currentActivePage) 
		{
		case 0:
			if (isLogin) 
			{
				try 
				{
					myProfileFragment.onActivityResult(requestCode, resultCode, intent);
				}
				catch(Exception e) 
				{
					
				}
			}
			else 
			{
				try 
				{
					chooseLoginFragment.onActivityResult(requestCode, resultCode, intent);
				}
				catch(Exception e) 
				{
					
				}
			}
			break;
			
		case 1:
			try 
			{
				myMovieFragment.onActivityResult(requestCode, resultCode, intent);
			}
			catch(Exception e) 
			{
				
			}
			break;
		}
		
		// Request code 312 with RESULT_OK starts the player, whatever the page routing above did.
		if(requestCode == 312 && resultCode == RESULT_OK) 
			CallPlayer.startPlayerFromAds(this, RESULT_OK);
	}
	
	/**
	 * One-shot flag: checkIfUsedTempPassword returns the current value and resets it to false, so
	 * a caller sees true at most once each time it is set.
	 */
	private boolean usedTempPassword;
	public boolean checkIfUsedTempPassword()
	{
		boolean forTabletFragment = usedTempPassword;
		usedTempPassword = false;
		return forTabletFragment;
	}
	
	/**
	 * Highlights one of the four tablet buttons by index 0 to 3. The chosen button shows its gold
	 * background and triangle and uses the background color for its text; the other three hide
	 * both and use the font color. Any other index leaves all four unhighlighted.
	 */
	public void setTabletActiveButton(int activeButton) 
	{
		LogMe.d("MYTHEATER", "activeButton: " + activeButton);
		
		View profileImageFilter = findViewById(R.id.myProfileButtonTablet);
		View profileMovieFilter = findViewById(R.id.myMovieButtonTablet);
		View profilePurchaseFilter = findViewById(R.id.myPurchaseButtonTablet);
		View profileNotificationFilter = findViewById(R.id.notificationButtonTablet);
		
		profileImageFilter.findViewById(R.id.goldBg).setVisibility(activeButton == 0 ? View.VISIBLE : View.INVISIBLE);
		profileImageFilter.findViewById(R.id.goldTriangle).setVisibility(activeButton == 0 ? View.VISIBLE : View.INVISIBLE);
		
		((TextView)profileImageFilter.findViewById(R.id.textOnButton)).setTextColor(getResources().getColor(activeButton == 0 ? R.color.hhd_background : R.color.hhd_font));

		profileMovieFilter.findViewById(R.id.goldBg).setVisibility(activeButton == 1 ? View.VISIBLE : View.INVISIBLE);
		profileMovieFilter.findViewById(R.id.goldTriangle).setVisibility(activeButton == 1 ? View.VISIBLE : View.INVISIBLE);
		
		((TextView)profileMovieFilter.findViewById(R.id.textOnButton)).setTextColor(getResources().getColor(activeButton == 1 ? R.color.hhd_background : R.color.hhd_font));
		
		profilePurchaseFilter.findViewById(R.id.goldBg).setVisibility(activeButton == 2 ? View.VISIBLE : View.INVISIBLE);
		profilePurchaseFilter.findViewById(R.id.goldTriangle).setVisibility(activeButton == 2 ? View.VISIBLE : View.INVISIBLE);
		
		((TextView)profilePurchaseFilter.findViewById(R.id.textOnButton)).setTextColor(getResources().getColor(activeButton == 2 ? R.color.hhd_background : R.color.hhd_font));
		
		profileNotificationFilter.findViewById(R.id.goldBg).setVisibility(activeButton == 3 ? View.VISIBLE : View.INVISIBLE);
		profileNotificationFilter.findViewById(R.id.goldTriangle).setVisibility(activeButton == 3 ? View.VISIBLE : View.INVISIBLE);
		((TextView)profileNotificationFilter.findViewById(R.id.textOnButton)).setTextColor(getResources().getColor(activeButton == 3? R.color.hhd_background : R.color.hhd_font));
	}
	
	/**
	 * Selects a tablet page. It returns early while the profile page is being edited. If the pager
	 * or profile fragment is missing, the exception is caught and the method carries on.
	 */
	public void setTabletActivePage(int whichPage) 
	{
		// stay on the profile page while it is being edited
		try 
		{
			if (mPager.getCurrentItem() == 0 && myProfileFragment.isEditing()) 
				return;
		}
		catch(Exception e) 
		{
			
		}
		
		// Opening notifications zeroes the badge and marks all data as read in the fragment, if
		// that fragment exists; choosing any other page fetches the unread count again.
		if (whichPage == 3) 
		{
			notificationNum = 0;
			showNotificationNum();
			
			if (myNotificationFragment != null) 
				myNotificationFragment.setReadAllData();
		}
		else
		{
			getNotificationNum();
		}
		
		// currentActivePage is updated even when the pager already shows this page. Scrolling,
		// resetting the movie list to the top and highlighting the button happen only when the
		// page actually changes.
		currentActivePage = whichPage;
		if (mPager.getCurrentItem() != whichPage) 
		{
			mPager.setCurrentItem(whichPage, true);
			
			if (currentActivePage == 1) 
			{
				if (myMovieFragment != null) 
				{
					myMovieFragment.scrollToTop();
				}	
			}
			
			setTabletActiveButton(whichPage);	
		}		
	}
	
	public void hideSoftKeyboard()
	{
		// The keyboard is dismissed through the focused view's window token; with nothing focused,
		// the method does nothing.
		if (getCurrentFocus() != null) 
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Back first closes a visible help overlay. On a signed-in tablet's profile page it then
		// closes an open password or parental screen and stays; while editing, it clears the
		// pending profile image and still exits. Every other case finishes with the slide-down
		// animation.
		if (helpOverlay.getVisibility() == View.VISIBLE) 
		{
			hideHelpOverlay();
		}
		else 			
		{
			if (isTablet && isLogin && mPager.getCurrentItem() == 0 && myProfileFragment != null) 
			{
				if (myProfileFragment.isChangingPassword()) 
				{
					myProfileFragment.hidePasswordChangingScreen();
					return;
				}
				else if (myProfileFragment.isChangingParentalControlSetting()) 
				{
					myProfileFragment.hideParentalDialog();
					return;
				}
				else if (myProfileFragment.isEditing()) 
				{
					myProfileFragment.clearUserFacebookImg();
				}
			}
			
			finish();
			overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_slide_down);
		}
	}
    
	@Override
	protected void onResume() 
	{
		// Runs on every return to this screen, so the name, movie count, banners and badge refresh
		// after the phone sub-activities close.
		super.onResume();	
		
		TextView headerText = (TextView) findViewById(R.id.actionbarText);
		headerText.setText(R.string.top_bar_my_theater);
		headerText.getPaint().setShader(Core.Instance().getTextGradientShader(this));
		
		Core.Instance().clearMainAsyncTaskList();
		
		if (isLogin) 
		{
			getUserProfile();
			Core.Instance().getFacebookIDFromPreference(this);        	
			getMyMovieNumber();
			updateUserProfileImage();
		}
		else 
		{
			// Signed out, the logout control is removed: GONE on tablets, INVISIBLE on phones,
			// which keeps its space.
			if (isTablet) 
				findViewById(R.id.myTheaterLogoutTablet).setVisibility(View.GONE);
			else
				findViewById(R.id.myTheaterLogoutMobile).setVisibility(View.INVISIBLE);
		}
		
		// Refreshes seek times in the movie fragment when it exists; on phones, or before the
		// adapter creates it, the exception from the null field is caught.
		try 
		{
			myMovieFragment.refreshSeektime();
		}
		catch(Exception e) 
		{
			
		}
		
		getContinueWatchingBanners();
		getNotificationNum();
		
		// This first call discards any flag left from an earlier resume. The intent extra is then
		// read and removed, so the temporary-password redirect happens only once per launch
		// intent.
		checkIfUsedTempPassword();
		usedTempPassword = getIntent().getBooleanExtra("usedTempPassword", false);
		getIntent().removeExtra("usedTempPassword");
		LogMe.d("TempPassword", "MyTheater: " + usedTempPassword);
		
		// On tablets the flag stays set for the profile page to read through
		// checkIfUsedTempPassword; on phones it is passed on to MyProfileActivity as an extra.
		if (usedTempPassword) 
		{
			if (isTablet) 
				setTabletActivePage(0);
			else 
			{
				Intent intent = new Intent(this, MyProfileActivity.class);
				intent.putExtra("usedTempPassword", true);
				startActivity(intent);
			}
		}
		
	}
	
	public void updateUserProfileName(String name) 
	{
		((TextView) findViewById(R.id.userName)).setText(name);
	}
	
	public void updateUserProfileImage() 
	{
		ImageView profileImage = (ImageView) findViewById(R.id.userProfileImage);
		LogMe.d("FACEBOOK", "Profile Image update");

		// Does nothing unless Core holds a non-empty profile picture URL. An ID longer than five
		// characters builds the large-picture graph address from that ID. Otherwise the first path
		// segment of the stored URL serves as the ID, so a stored path of /abc/picture yields abc.
		// Both inner branches build the same address.
		if (Core.Instance().getFacebookProfilePictureUrl() != null
				&& Core.Instance().getFacebookProfilePictureUrl().length() > 0) 
		{
			LogMe.d("FACEBOOK", "Profile Image not null : " + Core.Instance().getFacebookProfilePictureUrl());

			if (Core.Instance().getFacebookID().length() > 5) 
			{
				String profileUrl = "https://graph.facebook.com/"
					+ Core.Instance().getFacebookID()
					+ "/picture?type=large";

				LogMe.d("FACEBOOK", "Profile Image: " + profileUrl);
	    		
				GetGlide.showProfile(getBaseContext(), profileUrl, profileImage);
			} 
			else 
			{
				if (Core.Instance().getUserProfileGson() != null
						&& Core.Instance().getUserProfileGson().getImgUrl() != null
						&& !Core.Instance().getUserProfileGson().getImgUrl().isEmpty())
				{
					Uri uri = Uri.parse(Core.Instance().getFacebookProfilePictureUrl());
					LogMe.d("FACEBOOK", "facebook id = " + uri.getPathSegments().get(0));
					
					String profileUrl = "https://graph.facebook.com/"
							+ uri.getPathSegments().get(0)
							+ "/picture?type=large";
					
					GetGlide.showProfile(getBaseContext(), profileUrl, profileImage);	
				}
				else 
				{
					Uri uri = Uri.parse(Core.Instance().getFacebookProfilePictureUrl());
					LogMe.d("FACEBOOK", "facebook id = " + uri.getPathSegments().get(0));
					
					String profileUrl = "https://graph.facebook.com/"
							+ uri.getPathSegments().get(0)
							+ "/picture?type=large";
					
					GetGlide.showProfile(getBaseContext(), profileUrl, profileImage);
				}
			}
		}
	}
	
    private void getUserProfile() 
    {
		// Shows the best cached name at once, fetches the profile in the background, then makes
		// the same choice again with the refreshed data. The order is full name, name, nickname,
		// the profile object's phone number, then user name. A failed fetch only logs a warning,
		// and the cached name stays.
		final TextView userName = (TextView) findViewById(R.id.userName);
		
    	new CustomAsync()
    	{
    		@Override
			protected void onPreExecute() 
    		{
				if (isNotNullString(Core.Instance().getFullName())) 
				{
					userName.setText(Core.Instance().getFullName());
				}
				else if (isNotNullString(Core.Instance().getName())) 
				{
					userName.setText(Core.Instance().getName());
				}
				else if (isNotNullString(Core.Instance().getNickName())) 
				{
					userName.setText(Core.Instance().getNickName());
				}
				else if (Core.Instance().getUserProfileGson() != null 
						&& isNotNullString(Core.Instance().getUserProfileGson().getPhoneNumber()))
				{
					userName.setText(Core.Instance().getUserProfileGson().getPhoneNumber());
				}
				else 
				{
					userName.setText(Core.Instance().getUserName());
				}
				
    		}
    		
			@Override
			protected Integer doInBackground(Void... arg0) 
			{
				int result = 0;
				
				try 
				{
					Core.Instance().retrieveUserProfileForGSON();
				} 
				catch(Exception e) 
				{
					LogMe.w("profile", "can't get user profile");
				}
					
				return result;
			}

			@Override
			protected void onPostExecute(Integer result)
			{
				if (isNotNullString(Core.Instance().getFullName())) 
				{
					userName.setText(Core.Instance().getFullName());
				}
				else if (isNotNullString(Core.Instance().getName())) 
				{
					userName.setText(Core.Instance().getName());
				}
				else if (isNotNullString(Core.Instance().getNickName())) 
				{
					userName.setText(Core.Instance().getNickName());
				}
				else if (Core.Instance().getUserProfileGson() != null 
						&& isNotNullString(Core.Instance().getUserProfileGson().getPhoneNumber()))
				{
					userName.setText(Core.Instance().getUserProfileGson().getPhoneNumber());
				}
				else 
				{
					userName.setText(Core.Instance().getUserName());
				}
			}
    	}.customExecute();
    }
    
    public boolean isNotNullString(String text)
    {
    	// Negates Core's null-string check, so the name choice skips any value that Core treats as
    	// null.
    	return !Core.Instance().isThisStringNull(text);
    }
    
    @Override
	public void onPause()
    {
    	super.onPause();

    	// Every pause records a screen view: MixPanelIntegration gets the class name, this
    	// instance's hash code and the title, and GAnalyticIntegration gets the screen name.
    	MixPanelIntegration.trackView("My Theater", getClass().getSimpleName(),
				Integer.toString(hashCode()), getTitle().toString());
    	
    	GAnalyticIntegration.sendScreenView(this.getApplication(), "My Theater");
    }
    
    @Override
    protected void onStop()
    {
    	 super.onStop();
    	 // Asks the VM for a garbage collection once the screen is no longer visible; the VM is
    	 // free to ignore the request.
    	 System.gc();
    }
    
    /**
     * Handles link clicks in the help overlay by loading the clicked URL into the same view.
     */
    class TheWebViewClient extends WebViewClient
    {
   	 public TheWebViewClient()
   	 {
   		 super();
   	 }
   	 
   	 @Override
   	 public boolean shouldOverrideUrlLoading(WebView view, String url) 
   	 {
   		 view.loadUrl(url);
   		 return false;
   	 }
   }
    
    /**
     * Pager adapter supplying the profile, movie, purchase and notification
     * pages of the tablet layout.
     */
    class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter 
	{
        public ScreenSlidePagerAdapter(FragmentManager fm) 
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) 
        {
        	
            // Each call builds a new fragment and stores it in the activity field for that page,
            // so the fields point to the instance the adapter created most recently. Positions
            // outside 0 to 3 return null, and getCount limits the pager to FRAGMENT_PAGE_NUM
            // positions.
            switch (position) 
            {
	            case 0:
	            	myProfileFragment = new MyProfileFragment();
	            	return myProfileFragment;
	            	
	            case 1:
	            	myMovieFragment = new MyMovieFragment();
	            	return myMovieFragment;
	            	
	            case 2:
	            	myPurchaseTabletFragment = new MyPurchaseTabletFragment();
	            	return myPurchaseTabletFragment;
	            
	            case 3:
	            	myNotificationFragment = new MyNotificationFragment();
	            	return myNotificationFragment;
            }
            
            return null;
        }

        @Override
        public int getCount() 
        {
            return FRAGMENT_PAGE_NUM;
        }
    }
}
