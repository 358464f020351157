// Stand-in for the Fabric SDK (a crash-reporting service): with() keeps the kits it is given and logs
// them. Nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Fabric {

	private static Fabric instance;

	private final List<Kit> kits;

	private Fabric(List<Kit> kits) {
		this.kits = kits;
	}

	public static synchronized Fabric with(Context context, Kit... kits) {
		instance = new Fabric(Arrays.asList(kits));
		Log.d("Fabric", "initialized with " + instance.kits.size() + " kit(s) for " + context.getPackageName());
		return instance;
	}
}
