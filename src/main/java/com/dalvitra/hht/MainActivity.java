/*
 * Drives the home screen. It hosts one of two content fragments in a single container and swaps
 * them from a bottom bar. onCreate runs a fixed startup order: crash reporting, analytics, device
 * details, the fragments, a one-time splash overlay, a root check and a token check. onResume then
 * handles an incoming deep link or contentId extra and reloads the current tab after a long
 * absence. Background work runs through CustomizeAsyncTask subclasses whose doInBackground fills
 * fields that finished reads, while shared switches live both in fields here (isBuffet,
 * switchButtonBlocked) and in the Core singleton (buffet choice, splash and popup flags).
 */
package com.dalvitra.hht;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.dalvitra.hht.customviews.MktItem;
import com.dalvitra.hht.utils.AnimationHandler;
import com.dalvitra.hht.utils.CallPlayer;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

import org.json.JSONObject;

import io.fabric.sdk.android.Fabric;
import me.leolin.shortcutbadger.ShortcutBadger;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity  {
	/**
	 * Both fragments are created in onCreate, or taken from the container after recreation, and
	 * reused across swaps; a removed fragment is added again by the next swap to it.
	 */
	AlacarteFragment alacarteFragment;
	BuffetFragment buffetFragment;
	
	/**
	 * Bottom bar; hidden while the splash overlay is up and shown again by hideSplashScreen.
	 */
	private View hBar;
	
	private FragmentManager fragmentManager;
	/**
	 * True only until the first onResume, which follows onCreate; that pass skips the stale-data
	 * refresh because everything was just loaded.
	 */
	private boolean firstCall = true;
	
	/**
	 * Tracks which fragment this activity last switched to; the bottom bar buttons compare it so
	 * tapping the tab already shown does nothing.
	 */
	boolean isBuffet = true;

	GsonData.HomeBannerList homeBannerList;
	ArrayList<MktItem> mktItemList;
	
	// Splash Screen
	Dialog splashScreenDialog;
	/**
	 * Set while the splash dialog is up; the search button and the progress timer read it, and
	 * hideSplashScreen clears it so the fade-out runs once.
	 */
	boolean splashScreenIsShowing = false;
	ProgressBar splashScreenProgressBar;
	Timer splashScreenProgressBarTimer;
	
	protected int pageSize = 9;
	
	GoogleCloudMessaging gcm;

	Context context;
	/**
	 * Debounce flag for fragment swaps: set at the start of a swap and cleared 250 ms later, so
	 * rapid taps cannot queue overlapping transactions.
	 */
	boolean switchButtonBlocked;

	/**
	 * Version name of the installed package, filled by initFabric; empty when the package lookup
	 * fails.
	 */
	public String appVersion;
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before setContentView, so the layout is inflated after the locale change.
		Core.Instance().applyLocale(this);
		setContentView(R.layout.activity_new_main);
		// Must be set before initDeviceSpec runs, since its fallback reads the content resolver
		// through this field.
		context = getApplicationContext();
		
		LogMe.d("MainActivity", "----------- start of activity -------------");
		
		// Crash reporting starts first so failures in the rest of onCreate are reported.
		initFabric();

		registerForNotification();
		
		// Initialize Main components
		MixPanelIntegration.mixInit(getApplication());
		GAnalyticIntegration.init(getApplication());
		initGoogleAnalytic();
		
		// Device id and screen metrics are stored in Core before any fragment is created below.
		initDeviceSpec();
		
		fragmentManager = getFragmentManager();
		
		buffetFragment = new BuffetFragment();
		alacarteFragment = new AlacarteFragment();
		// After a configuration change the restored fragment is reused, not added a second time.
		Fragment restored = fragmentManager.findFragmentById(R.id.mainFragmentContainer);
		if (restored instanceof BuffetFragment)
			buffetFragment = (BuffetFragment) restored;
		if (restored instanceof AlacarteFragment)
			alacarteFragment = (AlacarteFragment) restored;

		hBar = findViewById(R.id.h_bar);
		
		// initActionbar gives the search view an empty click listener; the listener set just below
		// replaces it, so this order has to stay.
		initActionbar();
		initHbar();
		
		findViewById(R.id.actionbarBackButton).setVisibility(View.INVISIBLE);
		
		View search = findViewById(R.id.actionbarSearch);
		search.setVisibility(View.VISIBLE);

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while the splash overlay is up.
				if(!splashScreenIsShowing) {
					MixPanelIntegration.trackAction("Search", "Button", "Link", "Home", "Search", "Search", "Click");
					Intent intent = new Intent(MainActivity.this, AdvancedSearchActivity.class);
					startActivity(intent);
				}
			}
		});
		
		/* Splash screen */
		splashScreenDialog = new Dialog(this,android.R.style.Theme_Holo_NoActionBar);
		// A full-screen theme with a transparent, undimmed window lets the overlay sit over the
		// home layout; it is not cancelable, so back cannot close it and only hideSplashScreen
		// dismisses it.
		splashScreenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		splashScreenDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		splashScreenDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		splashScreenDialog.setCancelable(false);
		splashScreenDialog.setContentView(R.layout.splash_screen_overlay);
		splashScreenProgressBar = (ProgressBar)splashScreenDialog.findViewById(R.id.splashScreenProgressBar);
		
		// Shown once per process: Core's flag stays set, so a recreated activity skips the splash.
		if (!Core.Instance().isSplashScreenIsDisplayed()) {
			splashScreenProgressBarTimer = new Timer();             //At this line a new Thread will be created
			// After 4000 ms, if the splash is still up, its progress bar is made visible;
			// hideSplashScreen cancels the timer, so a quick load never shows the bar. Exceptions
			// on the timer thread are dropped.
			TimerTask splashTask = new TimerTask() {
                @Override
                public void run() { 
                	try {
                		if(splashScreenIsShowing && splashScreenProgressBar.getVisibility() != View.VISIBLE)
                			splashScreenProgressBar.setVisibility(View.VISIBLE);
                	}
                	catch(Exception e) {
                		
                	}
                }
        	};
			splashScreenProgressBarTimer.schedule(splashTask, 4000);
			splashScreenDialog.show();
			
			hBar.setVisibility(View.GONE);
			splashScreenIsShowing = true;
			Core.Instance().setSplashScreenIsDisplayed(true);
		}

		// initHbar already set the same handler on this button earlier in onCreate; this one
		// replaces it.
		findViewById(R.id.h_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, MyTheater.class);
				startActivity(intent);
			}
		});
		
		LogMe.d("", "AndroidVersion:"+Build.VERSION.RELEASE + " Model:"+Build.MODEL);
		showRoot();
		// Finish Initializing Components
		
		if(Core.Instance().isInBuffet())
			initBuffetFragment();
		else
			initAlacarteFragment();
		// Clears the flag set by the initial swap above, so the first tap is not held back by that
		// swap's 250 ms delay.
		switchButtonBlocked = false;
		LogMe.w("islock",""+switchButtonBlocked);

		checkRefreshToken();

		initialAdapTV();
	}

	/**
	 * Runs a two-stage startup chain. In the background it waits 100 ms, loads content info for
	 * "HD", posts a JSON device description to the init endpoint and hands the reply to
	 * CallService.getInitPlugin. On completion it requests playlist category 80 and, once that
	 * succeeds, stores the content info in Core and starts the ad player. finished runs even when
	 * the background step threw, so the playlist request is made whatever the init result, and
	 * contentInfo is still null if getContentInfo failed.
	 */
	private void initialAdapTV() {
		class mTask extends CustomizeAsyncTask {
			String resultData;
			ContentInfo contentInfo;
			@Override
			public void doInBackground() {
				try {
					Thread.sleep(100);
					contentInfo = Core.Instance().getWebService().getContentInfo("HD");
					String url = Config.AdapIntegration_URL + "api/device/init";
					Map<String, String> params = new HashMap<>();
					params.put("packageName", "com.example.app");
					params.put("appVersion", "2.5.0");
					params.put("model", android.os.Build.MODEL);
					params.put("os", "ANDROID");
					params.put("osVersion", android.os.Build.VERSION.RELEASE);
					params.put("deviceId", Core.Instance().getDeviceUDID());
					params.put("marketplace", "GOOGLE");
					params.put("userEmail", "user@mail.example");
					params.put("accountId", "ACCOUNT_ID_PLACEHOLDER");
					params.put("isDebuggable", "true");

					// The map becomes a flat JSON object of string values, one key for each put
					// above.
					JSONObject jsonObject = new JSONObject(params);
					resultData = Core.Instance().getWebService().callPOST(url, jsonObject, true);
					CallService.getInitPlugin(resultData);
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void finished(Exception e) {
					CallService.getPlaylistByCat(80, true, true, new CallService.PlayList_PlayerCallback() {
						@Override
						public void successCallback(Playlist playlist, PlaylistByCatData playlistByCatData, String jsonResultData) {
							Core.Instance().setContentInfo(contentInfo);
							CallPlayer.startPlayerFromAds(MainActivity.this, -1);
						}
					});
			}
		}
		new mTask().customExecute();
	}

	/**
	 * Shows the buffet fragment in mainFragmentContainer and does nothing while
	 * switchButtonBlocked is set. An already added buffet fragment is shown rather than added
	 * again, so the container never holds two copies. Also updates the bottom bar highlight and
	 * the action bar title and sets isBuffet; the callers set Core's buffet choice themselves.
	 */
	final void initBuffetFragment() {
		if(!switchButtonBlocked) {
			switchButtonBlocked = true;
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			if(buffetFragment == null) {
				buffetFragment = new BuffetFragment();
			}
			
			if(alacarteFragment != null && alacarteFragment.isAdded()) {
				// Cleanup runs before the removal is committed, while the fragment is still
				// attached.
				alacarteFragment.swapFragmentCleanup();
				transaction.remove(alacarteFragment);
			}
			
			if(buffetFragment.isAdded()) {
				transaction.show(buffetFragment);
			}
			else {
				transaction.add(R.id.mainFragmentContainer, buffetFragment);
			}
			// commit is asynchronous: the views below change at once, while the fragment swap is
			// applied on a later main-thread pass.
			transaction.commit();
	
			findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.VISIBLE);
			findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.INVISIBLE);
			
			((TextView)findViewById(R.id.actionbarText)).setText(R.string.top_bar_buffet);
			
			isBuffet = true;
			
			try {
				// A Handler made here posts to the main thread's looper, so the unblock runs on
				// the UI thread after 250 ms; if posting fails, the block is lifted at once so the
				// bar never stays locked.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						switchButtonBlocked = false;
					}
				} ,250);
			}
			catch(Exception e) {
				LogMe.e("error_blocking", e.getMessage());
				switchButtonBlocked = false;
			}
		}
	}
	
	/**
	 * Mirror of initBuffetFragment for the alacarte fragment: the buffet fragment is cleaned up
	 * and removed, alacarte is shown or added, the highlight and title switch, and isBuffet
	 * becomes false.
	 */
	final void initAlacarteFragment() {
		if(!switchButtonBlocked) {
			switchButtonBlocked = true;
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			if(alacarteFragment == null) {
				alacarteFragment = new AlacarteFragment();
			}
			
			if(buffetFragment != null && buffetFragment.isAdded()) {
				buffetFragment.swapFragmentCleanup();
				transaction.remove(buffetFragment);
			}
	
			if(alacarteFragment.isAdded()) {
				LogMe.w("show alacarte","show");
				transaction.show(alacarteFragment);
			}
			else {
				transaction.add(R.id.mainFragmentContainer, alacarteFragment);
				LogMe.w("show alacarte","add");
			}
			transaction.commit();
	
			findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.INVISIBLE);
			findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.VISIBLE);
			
			((TextView)findViewById(R.id.actionbarText)).setText(R.string.top_bar_alacarte);
			
			isBuffet = false;
			
			try {
				// Same 250 ms unblock as in initBuffetFragment.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						switchButtonBlocked = false;
					}
				} ,250);
			}
			catch(Exception e) {
				LogMe.e("error_blocking", e.getMessage());
				switchButtonBlocked = false;
			}
		}
	}
	
	/**
	 * Back closes the topmost layer first: the promotion overlay, then the restriction overlay,
	 * then the alacarte sort list. When closeSortingList returns true, back ends there; a false
	 * result or a null fragment falls through to the activity's own back handling.
	 */
	@Override
	public void onBackPressed() {
		// If mktPopup is showing, close it
		if(findViewById(R.id.mainPopupOverlay).getVisibility() == View.VISIBLE) {
			// hideMktPopup does nothing once Core's popup flag is set, so in that case the overlay
			// is left as it is.
			hideMktPopup();
		}
		else if(findViewById(R.id.mainRestrictionPopupOverlay).getVisibility() == View.VISIBLE) {
			hideRestrictionPopup(null, false);
		}
		else if(alacarteFragment == null || !alacarteFragment.closeSortingList()){ 
			super.onBackPressed();
		}
	}
	
	/** Home is singleTop: a link or a CLEAR_TOP start that reaches the running home brings its Intent here. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored Intent lets the deep link and contentId checks in onResume read the
		// new Intent rather than the one that first started the activity.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A deep link takes priority; the contentId extra is checked only when no link was
		// handled.
		if(!checkIfComeFromProtocol())
			checkIfContentIdAvailable();

		Date oldDate = Core.Instance().getLastActiveTime(getApplicationContext());
		Date nowDate = new Date();

		boolean more5min = false;
		// 5*3600*1000 is 18,000,000 ms, five hours; a gap of 18,000,001 ms or more since the
		// stored last-active time sets the flag.
		if (nowDate.getTime() - oldDate.getTime() > 5*3600*1000) {
			more5min = true;
		}

		if(firstCall) {
			firstCall = false;
		}
		else {
			LogMe.d("Refresh", "5hour: " + more5min + ", needToRefresh: " + Core.Instance().needToRefresh);
			
			// Either a long gap or Core's needToRefresh flag reloads the current tab.
			if(more5min || Core.Instance().needToRefresh){
				refreshAll();
			}
		}
	}
	
	/**
	 * Looks for an su binary and, if one is found, shows an information dialog. Its OK and dismiss
	 * handlers are empty, so closing it leaves the home screen as it was.
	 */
	public void showRoot(){
		if(isRooted()){
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getResources().getString(R.string.information_popup_header))
				.setMessage(getResources().getString(R.string.root_device_not_allowed))
				.setPositiveButton("OK", new Dialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.create();
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			dialog.show();
		} 
	}

	private static boolean isRooted() {
		return findBinary("su");
	}

	/**
	 * Returns true as soon as any listed directory holds a file of that name. For "su", it checks
	 * "/sbin/su", then "/system/bin/su", and so on down the list. File.exists returns false for a
	 * missing path, so a missing directory simply counts as not found.
	 */
	public static boolean findBinary(String binaryName) {
		boolean found = false;
		String[] places = { "/sbin/", "/system/bin/", "/system/xbin/",
				"/data/local/xbin/", "/data/local/bin/",
				"/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };
		for (String where : places) {
			if (new File(where + binaryName).exists()) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Runs only while the splash is showing, and clearing the flag first turns a second call into
	 * a no-op. The progress timer is cancelled so its task cannot show the bar during the fade.
	 * The bottom bar is then restored, and the dialog is dismissed when the 500 ms fade-out ends.
	 */
	public void hideSplashScreen() {
		if(splashScreenDialog != null && splashScreenIsShowing){
			splashScreenIsShowing = false;
			try {
				if (splashScreenProgressBarTimer != null){
					splashScreenProgressBarTimer.cancel();
				}
			} catch (Exception e) {
				
			}
			
			hBar.setVisibility(View.VISIBLE);
			AnimationHandler.getInstance().fadeOut(splashScreenDialog.findViewById(R.id.splashScreen), 500, true, new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					splashScreenDialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Picks a device id: the telephony device id when Core accepts it, otherwise ANDROID_ID. When
	 * Core.isThisStringNull reports the id, a NullPointerException is thrown so that case lands in
	 * the same catch as any failure of the telephony call. Screen size, density and DPI are then
	 * stored in Core.
	 */
	public void initDeviceSpec() {
		String deviceUdid;
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceUdid = tm.getDeviceId();
			LogMe.w("UDID","IMEI: "+deviceUdid);
			if(Core.Instance().isThisStringNull(deviceUdid))
				throw new NullPointerException();
		} catch (Exception e) {
			deviceUdid = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
			LogMe.w("UDID","UDID: "+deviceUdid);
		}
		
		
		Core.Instance().setDeviceUDID(deviceUdid);
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		Core.Instance().setScreenWidth(metrics.widthPixels);
		Core.Instance().setScreenHeight(metrics.heightPixels);
		Core.Instance().setScreenDensity(metrics.density);
		// DPI is density times 160, truncated by the cast: density 2.0 gives 320, 1.5 gives 240
		// and 1.33 gives 212.8, stored as 212.
		Core.Instance().setScreenDPI((int)(metrics.density*160));
		Core.Instance().initIsTablet(this);
	}
	
	/**
	 * Fills in and fades in the restriction overlay. Yes starts the given intent after the
	 * fade-out, and No only closes it. Resetting restrictIntentScheduled first lets
	 * hideRestrictionPopup run again even if an earlier hide never finished.
	 */
	public void showRestrictionPopup(final Intent intent, String message) {
		restrictIntentScheduled = false;
		
		if(Core.Instance().isTablet())
			((LinearLayout)findViewById(R.id.mainRestrictionButtonLayout)).setOrientation(LinearLayout.HORIZONTAL);
		
		((TextView)findViewById(R.id.mainRestrictionText)).setText(message);
		((TextView)findViewById(R.id.mainRestrictionYesText)).setText(getResources().getString(R.string.main_restriction_yes));
		((TextView)findViewById(R.id.mainRestrictionNoText)).setText(getResources().getString(R.string.main_restriction_no));
		
		AnimationHandler.getInstance().fadeIn(findViewById(R.id.mainRestrictionPopupOverlay), null);

		findViewById(R.id.mainRestrictionYesButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideRestrictionPopup(intent, true);
			}
		});
		
		findViewById(R.id.mainRestrictionNoButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideRestrictionPopup(null, false);
			}
		});
		
		// Setting a click listener makes the overlay clickable, so taps on its backdrop are
		// consumed instead of reaching the views beneath it.
		findViewById(R.id.mainRestrictionPopupOverlay).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Do nothing
			}
		});
	}
	
	/**
	 * Guards hideRestrictionPopup against repeated taps during the fade-out; it is cleared when
	 * the animation ends or when the popup is shown again.
	 */
	boolean restrictIntentScheduled = false;
	/**
	 * Fades the overlay out once per show. The intent is started only in onAnimationEnd, and only
	 * when goToIntent is true and the intent is non-null; back presses and No taps pass null and
	 * false. If fadeOut throws, the exception is dropped and the flag stays set until the next
	 * showRestrictionPopup.
	 */
	final void hideRestrictionPopup(final Intent intent, final boolean goToIntent) {
		if(!restrictIntentScheduled) {
			restrictIntentScheduled = true;
			
			try {
				AnimationHandler.getInstance().fadeOut(findViewById(R.id.mainRestrictionPopupOverlay), true, new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation arg0) {
						restrictIntentScheduled = false;
						
						if(goToIntent && intent != null)
							startActivity(intent);
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {}
		
					@Override
					public void onAnimationStart(Animation arg0) {}
				});
			}
			catch(Exception e) {
				
			}
		}
		
	}
	
	/**
	 * Loads a Tag Manager container, preferring a saved or network copy over the bundled default
	 * in R.raw, and waits at most 2 seconds for the callback. The holder is stored in
	 * ContainerHolderSingleton even when loading fails. Only on success are the container
	 * callbacks registered and a listener attached for later container updates.
	 */
	public void initGoogleAnalytic() {
		TagManager tagManager = TagManager.getInstance(this);

		PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferNonDefault("GTM-XXXXXX",
				R.raw.gtm_default_container);

		// The onResult method will be called as soon as one of the following
		// happens:
		// 1. a saved container is loaded
		// 2. if there is no saved container, a network container is loaded
		// 3. the 2-second timeout occurs
		pending.setResultCallback(new ResultCallback<ContainerHolder>() {
			@Override
			public void onResult(ContainerHolder containerHolder) {
				ContainerHolderSingleton.setContainerHolder(containerHolder);
				Container container = containerHolder.getContainer();
				if (!containerHolder.getStatus().isSuccess()) {
					LogMe.e("CuteAnimals", "failure loading container");
					return;
				}
				ContainerHolderSingleton.setContainerHolder(containerHolder);
				ContainerLoadedCallback.registerCallbacksForContainer(container);
				containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
			}
		}, 2, TimeUnit.SECONDS);
	}
	
	/**
	 * Starts Crashlytics, then reports a crash carried in by the launching Intent. A Throwable in
	 * the lastCrash extra is logged, announced with a toast and removed from the Intent so a later
	 * read does not report it again, then sent as a non-fatal exception. Any failure in that step
	 * is only printed. Finally, the installed version name is read into appVersion.
	 */
	public void initFabric() {
		// Crahslytics.Start -----------------------------------------
		Fabric.with(this, new Crashlytics());
		// Crashlytics.End -------------------------------------------
		try {
			if (getIntent().hasExtra("lastCrash")) {
				LogMe.e("Recover","========= APP CRASHED - STACKTRACE ===========");
				// The cast fails if the extra is not a Throwable, and that ClassCastException ends
				// up in the catch below.
				Throwable crashData = (Throwable)getIntent().getSerializableExtra("lastCrash");
				
				LogMe.e("Recover", "Trace: " ,crashData);
				LogMe.e("Recover","======== APP CRASHED - END OF TRACE ==========");
				
				Toast.makeText(this, "Application recovered", Toast.LENGTH_SHORT).show();
				
				getIntent().removeExtra("lastCrash");
				Crashlytics.logException(crashData);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
		appVersion = getBaseContext().getPackageManager()
				.getPackageInfo(getBaseContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = "";
		}
	}
	
	/**
	 * Only obtains the GoogleCloudMessaging instance and keeps it in gcm.
	 */
	public void registerForNotification() {
		gcm = GoogleCloudMessaging.getInstance(this);
	}
	
	/**
	 * Highlights the tab matching Core's stored choice and wires the bottom bar. A tab button acts
	 * only when the container exists and the other tab is current. It records the choice in Core
	 * before swapping, so refreshAll and a recreated activity open the same tab.
	 */
	public void initHbar() {
		if (Core.Instance().isInBuffet()) {
			findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.VISIBLE);
			findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.INVISIBLE);
		}
		else {
			findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.INVISIBLE);
			findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.VISIBLE);
		}
		
		findViewById(R.id.buffetButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(findViewById(R.id.mainFragmentContainer) != null && !isBuffet) {
					Core.Instance().setInBuffet(true);
					LogMe.d("wWritelock",""+switchButtonBlocked);
					initBuffetFragment();
				}
			}
		});
		
		findViewById(R.id.alacarteButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(findViewById(R.id.mainFragmentContainer) != null && isBuffet) {
					Core.Instance().setInBuffet(false);
					LogMe.d("wWritelock",""+switchButtonBlocked);
					initAlacarteFragment();
				}
			}
		});
		
		findViewById(R.id.h_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, MyTheater.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Replaces the standard action bar content with a custom layout and hides its home, up and
	 * title parts. Tapping the bar's background opens the package list. The title is drawn with
	 * Core's gradient shader and set from the stored buffet choice.
	 */
	public void initActionbar() {
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		findViewById(R.id.actionbarBackButton).setVisibility(View.INVISIBLE);

		View search = findViewById(R.id.actionbarSearch);
		search.setVisibility(View.VISIBLE);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.actionbarBackground).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, PackageListActivity.class);
				startActivity(intent);
			}
		});
		
		TextView actionBarText = (TextView)findViewById(R.id.actionbarText);
		actionBarText.getPaint().setShader(Core.Instance().getTextGradientShader(this));
		actionBarText.setText(Core.Instance().isInBuffet() ? R.string.top_bar_buffet : R.string.top_bar_alacarte);
	}

	/**
	 * Checks the refresh token in the background and keeps the code of the refresh reply. A 401
	 * code shows a dialog saying the account was logged out, and its OK button finishes this
	 * activity. Any other code, including the 0 used when no request was made, does nothing.
	 */
	private void checkRefreshToken(){
		class refreshToken extends CustomizeAsyncTask {
			int returnCode;
			@Override
			public void doInBackground() {
				try {
					// A NullPointerException maps to 0, so only a 401 result shows the logged-out
					// dialog. A token kept from an earlier sign-in is refreshed while no one is signed in.
					returnCode = (Core.Instance().isLogin() || Core.Instance().isThisStringNull(Core.Instance().getRefreshTokenFromPreference(MainActivity.this))) ? 0
							: GsonData.parse().fromJson(Core.Instance().refreshAccessTokenForGSON(), GsonData.class).getCode();
				} catch (NullPointerException ex){
					returnCode = 0;
				}
			}

			@Override
			public void finished(Exception e) {
				if (returnCode == 401)
				{
					LogMe.w("refreshToken", "Token expAired go to bo out");
					// The dialog body is a TextView built here, so it uses the bundled font and
					// white text with 10 dp padding on each side.
					TextView text = new TextView(MainActivity.this);
					text.setPadding(Core.Instance().getPixelFromDP(10)
							, Core.Instance().getPixelFromDP(10)
							, Core.Instance().getPixelFromDP(10)
							, Core.Instance().getPixelFromDP(10));
					text.setTextColor(getResources().getColor(android.R.color.white));
					Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/BrowalliaUPC.ttf");
					text.setTypeface(typeface);
					text.setText(getResources().getString(R.string.account_is_logged_out));

					final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
						.setTitle(getResources().getString(R.string.information_popup_header))
						.create();
					// The spacing puts 5 dp above the text and none on the other sides.
					dialog.setView(text, 0, Core.Instance().getPixelFromDP(5), 0, Core.Instance().getPixelFromDP(0));

					dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
						}
					});
					dialog.show();
				}
			}
		}
		new refreshToken().customExecute();
	}
	
	/**
	 * Shows a promotion once per process: the overlay starts hidden, and the fetch runs only while
	 * Core's popup flag is clear, which hideMktPopup sets. The reply decides where a tap on the
	 * promotion image leads. With a first package present, a signed-in user goes to BuyPackage for
	 * it and anyone else to registration; without one, the tap goes to the package list or to
	 * registration. Any exception, such as an unparsable reply or a null image URL, is dropped and
	 * no tap target is wired.
	 */
	public void initMktOverlay() {
		findViewById(R.id.mainPopupOverlay).setVisibility(View.GONE);
		
		if(!Core.Instance().isPopupIsDisplayed()) {
			class getPromotion extends CustomizeAsyncTask {
				String resultData;
				
				@Override
				public void InitialRun() {
					
				}
				
				@Override
				public void doInBackground() {
					try {
						resultData = Core.Instance().retrieveMktPopupForGSON();
					}
					catch (Exception e) {
					}
				}
				
				@Override
				public void finished(Exception e) {
					try {
						final PromoPackage promoPackage = GsonData.parse().fromJson(resultData, PromoPackage.class);

						if(promoPackage != null) {
							Intent intent = null;
							// Only the first entry of the package list is used; a null or empty
							// list, or a null first entry, falls to the shop branch.
							if(promoPackage.getPackageList() != null && !promoPackage.getPackageList().isEmpty() && promoPackage.getPackageList().get(0) != null) {
								if(Core.Instance().isLogin()) {
									// Go directly to buy page
									String payCode = promoPackage.getPackageList().get(0).getPayCode();
									float cost = promoPackage.getPackageList().get(0).getCost();
									String name = promoPackage.getPackageList().get(0).getName();
									
									String displayMsg;
									// With name "Gold", cost 99.0 and pay code "CR", the message
									// is "Gold (", the coin label, " 99.0)". Any other pay code
									// gives "Gold", the cost label, "99.0" and the currency
									// symbol, separated by spaces. A null payCode throws here, and
									// the outer catch then abandons the whole popup setup.
									if(payCode.equals("CR")){
										displayMsg = name + " (" + getResources().getString(R.string.buy_pop_coin) + " " + cost + ")";
									}
									else {  
										displayMsg = name +" " + getResources().getString(R.string.pt_bs_cost_text) + " " + cost + " " + getResources().getString(R.string.baht_symbol);
									}	

									intent = new Intent(MainActivity.this, BuyPackage.class);
									intent.putExtra("quicklyBuy", true);
									intent.putExtra("buyShowTextOnly", false);
									intent.putExtra("payCodeForSending", payCode);
									intent.putExtra("displayMsg", displayMsg);
									intent.putExtra("packageName", name);
									intent.putExtra("imageUrl", promoPackage.getImageUrl());
									intent.putExtra("cost", cost);
									// BuyPackage reads the package under the names that the package pages send.
									PromoPackage.PromoItem item = promoPackage.getPackageList().get(0);
									intent.putExtra("packageId", "" + item.getId());
									intent.putExtra("name", name);
									intent.putExtra("description", item.getDescription());
									// The cast drops the fraction, so a price of 49.99 is sent as
									// 49.
									intent.putExtra("price", (int)item.getPrice());
									intent.putExtra("coins", item.getCoins());
									intent.putExtra("bannerUrl", item.getImgBannerUrl());
									intent.putExtra("imgLogoUrl", item.getImgLogoUrl());
								}
								else {
									intent = new Intent(MainActivity.this, RegisterActivity.class);
								}
							}
							else {
								// Go to shop page
								if(Core.Instance().isLogin()) {
									intent = new Intent(MainActivity.this, PackageListActivity.class);
									// Re-runs initDeviceSpec, which reads the device id and screen
									// metrics into Core again.
									initDeviceSpec();
								}
								else {
									intent = new Intent(MainActivity.this, RegisterActivity.class);
								}
							}
							
							final Intent finalIntent = intent;
							
							findViewById(R.id.mainPopupLoadingText).setVisibility(View.GONE);
							ProgressBar promoImageProgressBar = (ProgressBar)findViewById(R.id.promoImageProgressBar);
							findViewById(R.id.mainPopupOverlay).findViewById(R.id.mainPopupIamge).setTag(promoPackage.getImageUrl());

							// An empty URL uses a fixed background instead of a picture. It also
							// shows the HTML message, drawn with the gradient shader, when one is
							// present.
							if(!promoPackage.getImageUrl().equals(""))
							{
								new RetrieveImages(true, false,
										MainActivity.this, (ImageView) findViewById(R.id.mainPopupOverlay).findViewById(R.id.mainPopupIamge),promoImageProgressBar,Core.Instance().getTextGradientShader(MainActivity.this)).execute(promoPackage.getImageUrl());
							}
							else
							{
								findViewById(R.id.mainPopupOverlay).findViewById(R.id.mainPopupIamge).setBackgroundResource(R.drawable.colorful_bg_slide);
								findViewById(R.id.mainPopupOverlay).findViewById(R.id.mainPopupIamge).invalidate();
								if (promoPackage.getMessage() != null && !promoPackage.getMessage().equals("")) {
									((TextView) findViewById(R.id.mainPopupOverlay).findViewById(R.id.mainPopupText)).setText(Html.fromHtml(promoPackage.getMessage()));
									((TextView)findViewById(R.id.mainPopupOverlay).findViewById(R.id.mainPopupText)).getPaint().setShader(Core.Instance().getTextGradientShader(MainActivity.this));
								}
							}
							final RetrieveImages task = new RetrieveImages(true, false,
									MainActivity.this, (ImageView)findViewById(R.id.mainPopupOverlay).findViewById(R.id.mainPopupIamge),promoImageProgressBar,Core.Instance().getTextGradientShader(MainActivity.this));
							task.execute(promoPackage.getImageUrl());
							((ImageView)findViewById(R.id.mainPopupOverlay).findViewById(R.id.mainPopupIamge)).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (finalIntent != null)
										finalIntent.setAction(Calendar.getInstance().getTime().toString());
									updatePopupLog(promoPackage);
									startActivity(finalIntent);
								}
							});
						}
					}
					catch (Exception e2) {
						
					}
				}
			}
			
			new getPromotion().customExecute();
		}
		
	}
	
	/** Logs the tap on the promotion's image. */
	final void updatePopupLog(PromoPackage promoPackage) {
		MixPanelIntegration.trackAction("Promotion", "Image", "Link", "Home", "Promotion", "Promotion", "Click");
	}
	
	/**
	 * Marks the popup as seen in Core and fades the overlay out; once the flag is set, later calls
	 * and initMktOverlay do nothing.
	 */
	final void hideMktPopup() {
		if(!Core.Instance().isPopupIsDisplayed()) {
			Core.Instance().setPopupIsDisplayed(true);
			AnimationHandler.getInstance().fadeOut(findViewById(R.id.mainPopupOverlay), true, null);
		}
	}
	
	/**
	 * Opens MovieDetail for a contentId extra. Returns true only for an id above 0. An extra of 0
	 * or below still opens the detail screen but returns false, and with no extra the method
	 * starts nothing and returns false.
	 */
	final boolean checkIfContentIdAvailable() {
		int contentId = 0;
		if(getIntent().hasExtra("contentId")) {
			contentId = getIntent().getIntExtra("contentId", 0);
			// Removed after reading, so the title opens once, not each time home comes back.
			getIntent().removeExtra("contentId");
			
			Intent intent = new Intent(MainActivity.this, MovieDetail.class);
			intent.putExtra("contentId", contentId);
			
			startActivity(intent);
		}
		
		if(contentId > 0)
			return true;
		else 
			return false;
	}
	
	/**
	 * Handles a deep link in the Intent's data. The link must use the custom scheme with its host,
	 * or http/https with the web host, and have a path of content/movie/<id>. For example, the
	 * path /content/movie/123 gives segments content, movie and 123, so 123 is sent as contentId.
	 * A signed-in user goes to MovieDetail; otherwise a tablet opens MyTheater and a phone opens
	 * ChooseLoginActivity, both carrying the id. Returns true only when an activity was started.
	 */
	final boolean checkIfComeFromProtocol() {
		try {
		// Missing data, scheme or host throws a NullPointerException, which is treated as an
		// ordinary launch and returns false.
		Uri data = getIntent().getData();
		String urlScheme = data.getScheme();
		String urlHost = data.getHost();
		List<String> params = data.getPathSegments();

		boolean isMatch = false;
		
		if( urlScheme.equalsIgnoreCase("flyapp") ){
			if( urlHost.equalsIgnoreCase("hht") ) {
		    	isMatch = true;
			}
		}
		else if( urlScheme.equalsIgnoreCase("http") || urlScheme.equalsIgnoreCase("https") ) {
			if( urlHost.equalsIgnoreCase("www.films.example") ) {
		    	isMatch = true;
			}
		}
		
	    if(isMatch) {
	    	if(Core.Instance().isLogin()) {
		    	// Fewer than three path segments throw IndexOutOfBoundsException, and a
		    	// non-numeric id throws NumberFormatException after the data is cleared; both are
		    	// caught below and return false.
		    	if(params.get(0).equalsIgnoreCase("content") ){
		    		if( params.get(1).equalsIgnoreCase("movie") ){
		    			
		    			Intent intent = new Intent(MainActivity.this, MovieDetail.class);
		    			String contentId = params.get(2);
		    			// Clearing the data before starting means the next onResume does not open
		    			// the same link again.
		    			getIntent().setData(null);
		    			LogMe.d("protocol", "contentId:"+contentId);
		    			intent.putExtra("contentId", Integer.parseInt(contentId));
		    			startActivity(intent);
		    			return true;
		    		}
		    	}
	    	}
	    	else {
	    		if(params.get(0).equalsIgnoreCase("content") ){
		    		if( params.get(1).equalsIgnoreCase("movie") ){
		    			
		    			Intent intent;
		    			if(Core.Instance().isTablet())
		    				intent = new Intent(MainActivity.this, MyTheater.class);
		    			else
		    				intent = new Intent(MainActivity.this, ChooseLoginActivity.class);
		    			String contentId = params.get(2);
		    			getIntent().setData(null);
		    			LogMe.d("protocol", "contentId:"+contentId);
		    			intent.putExtra("contentId", Integer.parseInt(contentId));
		    			startActivity(intent);
		    			return true;
		    		}
		    	}
	    	}
	    }
		} catch (NullPointerException npe){
			System.out.print("not come from any protocol");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Reads and removes the usedTempPassword extra so it acts once, forwards it to MyTheater when
	 * true, and returns the value read.
	 */
	final boolean checkIfUsedTempPassword() {
		boolean useTempPassword = getIntent().getBooleanExtra("usedTempPassword", false);
		getIntent().removeExtra("usedTempPassword");
		LogMe.d("TempPassword", "Main: " + useTempPassword);
		if(useTempPassword) {
			Intent intent = new Intent(MainActivity.this, MyTheater.class);
			intent.putExtra("usedTempPassword", true);
			startActivity(intent);
		}
		return useTempPassword;
	}

	/**
	 * Same pattern for justRedeemedCoins: the extra is read, removed, forwarded to MyTheater when
	 * true and returned.
	 */
	final boolean checkIfJustRedeemedCoins() {
		boolean justRedeemedCoins = getIntent().getBooleanExtra("justRedeemedCoins", false);
		getIntent().removeExtra("justRedeemedCoins");
		LogMe.d("JustRedeemedCoins", "Main: " + justRedeemedCoins);
		if(justRedeemedCoins) {
			Intent intent = new Intent(MainActivity.this, MyTheater.class);
			intent.putExtra("justRedeemedCoins", true);
			startActivity(intent);
		}
		return justRedeemedCoins;
	}
	
	/**
	 * Clears Core's cache, then runs the swap again for the tab Core marks as current; the buffet
	 * path also asks its fragment for its content list again. If switchButtonBlocked is set the
	 * swap is skipped, while the buffet reload still runs.
	 */
	final void refreshAll() {
		Core.Instance().clearCache();
		
		if(Core.Instance().isInBuffet()) {
			initBuffetFragment();
			// The fragment is already shown, so its rows are loaded again here.
			buffetFragment.getContentList();
		}
		else
			initAlacarteFragment();
	}

	/**
	 * Fetches the user's package list in the background. Its data and version are stored in Core
	 * only when both the parsed object and its data are non-null; any failure leaves Core's
	 * package data as it was.
	 */
	protected void getPackagesFromUser() {
		new CustomizeAsyncTask() {
			private String jsonDataResult;
			
			@Override
			public void InitialRun() {
				 
			}
			
			@Override
			public void doInBackground() {
				try {
					jsonDataResult = Core.Instance().retrievePackageListForGSON();
				}
				catch (Exception e) {
				}
			}

			@Override
			public void finished(Exception e) {
				try {
					GsonData.PackageData packageData = GsonData.parse().fromJson(jsonDataResult, GsonData.PackageData.class);
					
					if(packageData != null && packageData.getData() != null) {
						Core.Instance().setPackageData(packageData.getData());
						Core.Instance().setPackageListVersionNumber(packageData.getVersion());
					}
				}
				catch (Exception e2) {
				}
			}
		}.customExecute();
	}

	/**
	 * Asks the server for the unread notification count and shows it. The value goes through
	 * String.valueOf and back through parseInt; if parsing fails, the count becomes 0 and the
	 * launcher badge is cleared with ShortcutBadger.removeCount before the bubble is hidden.
	 */
	final void getNotificationNum() {
		new CustomizeAsyncTask() {
			String resultData;
			
			@Override
			public void doInBackground() {
				resultData = String.valueOf(Core.Instance().retrieveNewMyNotificationNumFromServer());
			}
			
			@Override
			public void finished(Exception e) {
				try {
				   notificationNum = Integer.parseInt(resultData);
				   
				   showNotificationNum();
				}
				catch(Exception e2) {
					notificationNum = 0;
					ShortcutBadger.removeCount(MainActivity.this);
					
					showNotificationNum();
				}
			}
		}.customExecute();
	}
	
	/**
	 * Last count fetched; 0 until getNotificationNum finishes.
	 */
	int notificationNum = 0;
	
	/**
	 * Shows the count in the bubble when it is above 0; otherwise INVISIBLE hides the bubble while
	 * keeping its space in the layout.
	 */
	final void showNotificationNum() {
		if(notificationNum > 0) {
			((TextView)findViewById(R.id.notificationBubbleText)).setText("" + notificationNum);
			findViewById(R.id.notificationBubbleText).setVisibility(View.VISIBLE);
			LogMe.d("NOTI", "num: " + notificationNum + ", bubble shown");
		}
		else {
			findViewById(R.id.notificationBubbleText).setVisibility(View.INVISIBLE);
			LogMe.d("NOTI", "num: 0, bubble hidden");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 312 with RESULT_OK starts the ad player with -1, as initialAdapTV does
		// after its playlist loads.
		if (requestCode == 312) {
			if (resultCode == RESULT_OK){
				CallPlayer.startPlayerFromAds(MainActivity.this, -1);
			}
		}
	}
}
