/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): the SDK level, the
 * stream types told from a file name, the user agent and the local-file test.
 */
package com.google.android.exoplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public final class Util {

	public static final int SDK_INT = Build.VERSION.SDK_INT;
	public static final int TYPE_DASH = 0;
	public static final int TYPE_SS = 1;
	public static final int TYPE_HLS = 2;
	public static final int TYPE_OTHER = 3;

	private Util() {
	}

	/** By extension: .mpd is DASH, .ism or .isml SmoothStreaming, .m3u8 HLS; anything else (or null) other. */
	public static int inferContentType(String fileName) {
		if (fileName == null) {
			return TYPE_OTHER;
		}
		String name = fileName.toLowerCase(Locale.US);
		if (name.endsWith(".mpd")) {
			return TYPE_DASH;
		} else if (name.endsWith(".ism") || name.endsWith(".isml")) {
			return TYPE_SS;
		} else if (name.endsWith(".m3u8")) {
			return TYPE_HLS;
		}
		return TYPE_OTHER;
	}

	/** "name/version (Linux;Android release)", with the app's version name. */
	public static String getUserAgent(Context context, String applicationName) {
		String versionName;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "?";
		}
		return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
	}

	public static boolean isLocalFileUri(Uri uri) {
		String scheme = uri.getScheme();
		return TextUtils.isEmpty(scheme) || scheme.equals("file");
	}
}
