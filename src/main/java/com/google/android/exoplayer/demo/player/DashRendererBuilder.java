package com.google.android.exoplayer.demo.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.demo.WidevineTestMediaDrmCallback;

/**
 * Builds the renderer for a DASH manifest at the given URL. The renderer decrypts nothing, so
 * the DRM callback is never asked for keys.
 */
public class DashRendererBuilder implements DemoPlayer.RendererBuilder {

  private final String userAgent;
  private final String url;

  public DashRendererBuilder(Context context, String userAgent, String url, WidevineTestMediaDrmCallback drmCallback) {
    this.userAgent = userAgent;
    this.url = url;
  }

  @Override
  public void buildRenderer(DemoPlayer player) {
    player.onRenderer(new TrackRenderer(Uri.parse(url), userAgent, player));
  }
}
