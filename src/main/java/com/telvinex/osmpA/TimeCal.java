package com.telvinex.osmpA;

import android.os.SystemClock;

import com.dalvitra.hht.utils.LogMe;

/**
 * Times the player's steps: each call logs the time since the previous one.
 */
public class TimeCal
{
	private static long last = SystemClock.uptimeMillis();

	public static void printTime(String step)
	{
		long now = SystemClock.uptimeMillis();
		LogMe.d("TimeCal", step + " +" + (now - last) + " ms");
		last = now;
	}
}
