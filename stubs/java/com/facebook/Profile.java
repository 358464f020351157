// Stand-in for the Facebook Android SDK 4.x (a sign-in service): the signed-in user's public profile,
// fetched from the stand-in's settings (first_name, last_name, picture) for the current token. A
// change of the current profile is broadcast in the app to the started ProfileTrackers.
package com.facebook;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.Properties;

public final class Profile implements Serializable {

	static final String ACTION_CURRENT_PROFILE_CHANGED = "com.facebook.stub.CURRENT_PROFILE_CHANGED";
	static final String EXTRA_OLD_PROFILE = "old";
	static final String EXTRA_NEW_PROFILE = "new";

	private static Profile current;

	private final String id;
	private final String firstName;
	private final String lastName;
	private final String picture;

	Profile(String id, String firstName, String lastName, String picture) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.picture = picture;
	}

	public static void fetchProfileForCurrentAccessToken() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			setCurrentProfile(null);
			return;
		}
		Properties settings = FacebookSdk.settings();
		setCurrentProfile(new Profile(token.getUserId(), settings.getProperty("first_name"),
				settings.getProperty("last_name"), settings.getProperty("picture")));
	}

	public static void setCurrentProfile(Profile profile) {
		Profile old;
		synchronized (Profile.class) {
			old = current;
			current = profile;
		}
		if (old == null && profile == null) {
			return;
		}
		Intent changed = new Intent(ACTION_CURRENT_PROFILE_CHANGED);
		changed.putExtra(EXTRA_OLD_PROFILE, old);
		changed.putExtra(EXTRA_NEW_PROFILE, profile);
		LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).sendBroadcast(changed);
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	/** The picture's address, asking for the given size in pixels. */
	public Uri getProfilePictureUri(int width, int height) {
		return Uri.parse(picture).buildUpon()
				.appendQueryParameter("width", String.valueOf(width))
				.appendQueryParameter("height", String.valueOf(height))
				.build();
	}
}
