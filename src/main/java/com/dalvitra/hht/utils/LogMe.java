/*
 * Forwards debug, info, warning and error messages to android.util.Log with the same tag and text,
 * but only while the enabled flag is true.
 */
package com.dalvitra.hht.utils;

import android.util.Log;

public class LogMe
{
	/**
	 * Starts false, and no method in this class changes it.
	 */
	private static boolean enabled = false;

	public static void d(String tag, String text)
	{
		if (enabled)
		{
			Log.d(tag, text);
		}
	}

	public static void i(String tag, String text)
	{
		if (enabled)
		{
			Log.i(tag, text);
		}
	}

	public static void w(String tag, String text)
	{
		if (enabled)
		{
			Log.w(tag, text);
		}
	}

	public static void e(String tag, String text)
	{
		if (enabled)
		{
			Log.e(tag, text);
		}
	}

	public static void e(String tag, String text, Throwable tr)
	{
		if (enabled)
		{
			Log.e(tag, text, tr);
		}
	}

}
