package com.google.android.exoplayer.demo;

/**
 * The Widevine licence source for one title (content id and provider), which DashRendererBuilder takes.
 * Nothing played here is protected, so no licence is asked of it.
 */
public class WidevineTestMediaDrmCallback {

  private final String contentId;
  private final String provider;

  public WidevineTestMediaDrmCallback(String contentId, String provider) {
    this.contentId = contentId;
    this.provider = provider;
  }
}
