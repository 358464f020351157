// Stand-in for Crashlytics (a crash-reporting service): logException writes the exception to the
// device log only; nothing is recorded or sent outside the app.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

	public static void logException(Throwable throwable) {
		Log.e("Crashlytics", "logged exception", throwable);
	}
}
