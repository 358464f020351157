package com.google.android.exoplayer.demo.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.TrackRenderer;

/**
 * Builds the renderer for a media file (MP4, TS, ...) at the given URL.
 */
public class ExtractorRendererBuilder implements DemoPlayer.RendererBuilder {

  private final String userAgent;
  private final Uri uri;

  public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
    this.userAgent = userAgent;
    this.uri = uri;
  }

  @Override
  public void buildRenderer(DemoPlayer player) {
    player.onRenderer(new TrackRenderer(uri, userAgent, player));
  }
}
