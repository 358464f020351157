/*
 * Called through DemoPlayer.prepare, it parses the playlist URL and passes onRenderer a
 * TrackRenderer built from that Uri, the user agent and the player itself.
 */
package com.google.android.exoplayer.demo.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.TrackRenderer;

/**
 * Builds the renderer for an HLS playlist at the given URL.
 */
public class HlsRendererBuilder implements DemoPlayer.RendererBuilder {

  private final String userAgent;
  private final String url;

  public HlsRendererBuilder(Context context, String userAgent, String url) {
    this.userAgent = userAgent;
    this.url = url;
  }

  @Override
  public void buildRenderer(DemoPlayer player) {
    player.onRenderer(new TrackRenderer(Uri.parse(url), userAgent, player));
  }
}
