// Stand-in for the Facebook Android SDK 4.x (a sign-in service): keeps the application context and
// reads the stand-in's settings (who signs in, or a cancel) from a properties file, by default
// stubs/facebook.properties, or the file named by the system property "facebook.settings".
// No network.
package com.facebook;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class FacebookSdk {

	private static Context applicationContext;

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}

	static synchronized Context getApplicationContext() {
		if (applicationContext == null) {
			throw new FacebookException("sdkInitialize has not been called");
		}
		return applicationContext;
	}

	/** The stand-in's settings, read afresh on each call. */
	public static Properties settings() {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(System.getProperty("facebook.settings", "stubs/facebook.properties"))) {
			settings.load(in);
		} catch (IOException e) {
			throw new FacebookException("stand-in settings unreadable: " + e.getMessage());
		}
		return settings;
	}
}
