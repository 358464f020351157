/*
 * Keeps Google Analytics trackers in a static map, creating each one on first use per TrackerName.
 * init must run first because getTracker reads the stored context. sendScreenView names the screen
 * on the app tracker and sends a view hit, swallowing any error.
 */
package com.dalvitra.hht;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalvitra.hht.utils.LogMe;

import java.util.HashMap;

public class GAnalyticIntegration extends Application {
	
	/**
	 * Cache with at most one tracker per TrackerName, filled lazily by getTracker.
	 */
	static HashMap<TrackerName, Tracker> mTrackers = new HashMap<GAnalyticIntegration.TrackerName, Tracker>();
	/**
	 * Set by init and required by getTracker.
	 */
	static Context cont;

	public static void init(Context context){
		cont = context;
		// Creates a tracker that is not stored in the map; dry run false means hits are actually
		// sent.
		GoogleAnalytics.getInstance(cont).newTracker("UA-00000000-0");
		GoogleAnalytics.getInstance(cont).setDryRun(false);
		LogMe.d("GA", "GA initialized, devmode = " + false);
	}
	
	/**
	 * Enum used to identify the tracker that needs to be used for tracking.
	 */
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}


	/**
	 * Synchronized so concurrent callers cannot create two trackers for the same key. APP_TRACKER
	 * is built from the id string, and the other two from the global_tracker XML.
	 */
	synchronized static Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(cont);
			Tracker t = null;
			if (trackerId == TrackerName.APP_TRACKER){
				t = analytics.newTracker("UA-00000000-0");
			} else {
				t = analytics.newTracker(R.xml.global_tracker);
			}
			mTrackers.put(trackerId, t );

		}
		return mTrackers.get(trackerId);
	}

	public static void sendScreenView(Application application, String screenName) {
		try {
			// Always uses APP_TRACKER, whatever application is passed in.
			Tracker t = getTracker(TrackerName.APP_TRACKER);
			
			// Set screen name.
			t.setScreenName(screenName);
			
			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
			LogMe.d("GA", "Track sent with screenName: " + screenName);
		} catch (Exception ex) {
			// Errors are printed and swallowed, so an analytics failure cannot break the caller's
			// onPause.
			ex.printStackTrace();
		}
	}

}
