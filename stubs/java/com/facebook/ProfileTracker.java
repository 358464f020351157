// Stand-in for the Facebook Android SDK 4.x (a sign-in service): told of each change of the current
// Profile once started and until stopped (on the main thread, through the app's local broadcasts).
package com.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class ProfileTracker {

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onCurrentProfileChanged((Profile) intent.getSerializableExtra(Profile.EXTRA_OLD_PROFILE),
					(Profile) intent.getSerializableExtra(Profile.EXTRA_NEW_PROFILE));
		}
	};

	public void startTracking() {
		LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext())
				.registerReceiver(receiver, new IntentFilter(Profile.ACTION_CURRENT_PROFILE_CHANGED));
	}

	public void stopTracking() {
		LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).unregisterReceiver(receiver);
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
