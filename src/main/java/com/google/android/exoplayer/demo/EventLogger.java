/*
 * Stamps use elapsedRealtime, so they keep counting through deep sleep and ignore wall-clock
 * changes. startSession must run first, since every stamp is measured from the time it stores.
 */
package com.google.android.exoplayer.demo;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer.demo.player.DemoPlayer;

import java.io.IOException;
import java.util.Locale;

/**
 * Logs a playback session: its state changes, errors and loads, each with the seconds since
 * startSession().
 */
public class EventLogger implements DemoPlayer.Listener, DemoPlayer.InfoListener,
    DemoPlayer.InternalErrorListener {

  private static final String TAG = "EventLogger";

  /**
   * Zero until startSession runs, so events logged before it are stamped with the whole time since
   * boot.
   */
  private long sessionStartTimeMs;

  public void startSession() {
    sessionStartTimeMs = SystemClock.elapsedRealtime();
    Log.d(TAG, "start [0]");
  }

  public void endSession() {
    Log.d(TAG, "end [" + getSessionTimeString() + "]");
  }

  @Override
  public void onStateChanged(boolean playWhenReady, int state) {
    Log.d(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", " + state + "]");
  }

  @Override
  public void onError(Exception e) {
    Log.e(TAG, "playerFailed [" + getSessionTimeString() + "]", e);
  }

  @Override
  public void onLoadCompleted(String url, long bytesLoaded, long loadDurationMs) {
    Log.d(TAG, "loadEnd [" + getSessionTimeString() + ", " + url + ", " + bytesLoaded + " bytes, "
        + loadDurationMs + " ms]");
  }

  @Override
  public void onLoadError(String url, IOException e) {
    Log.e(TAG, "loadError [" + getSessionTimeString() + ", " + url + "]", e);
  }

  private String getSessionTimeString() {
    // Dividing by 1000f gives seconds, and Locale.US keeps the decimal point a dot, so 1500 ms
    // logs as 1.50.
    return String.format(Locale.US, "%.2f", (SystemClock.elapsedRealtime() - sessionStartTimeMs) / 1000f);
  }
}
