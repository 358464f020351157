package com.google.android.exoplayer.demo.player;

import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.text.Cue;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player behind CustomPlayerActivity: an ExoPlayer whose renderer a RendererBuilder makes for the
 * stream, with the activity's listeners, track selection and a MediaPlayerControl for the controller.
 */
public class DemoPlayer implements ExoPlayer.Listener, TrackRenderer.EventListener {

  public static final int STATE_IDLE = ExoPlayer.STATE_IDLE;
  public static final int STATE_PREPARING = ExoPlayer.STATE_PREPARING;
  public static final int STATE_BUFFERING = ExoPlayer.STATE_BUFFERING;
  public static final int STATE_READY = ExoPlayer.STATE_READY;
  public static final int STATE_ENDED = ExoPlayer.STATE_ENDED;

  public static final int TYPE_VIDEO = TrackRenderer.TYPE_VIDEO;
  public static final int TYPE_AUDIO = TrackRenderer.TYPE_AUDIO;
  public static final int TYPE_TEXT = TrackRenderer.TYPE_TEXT;

  /** Makes the renderer for one stream and hands it to {@link DemoPlayer#onRenderer}. */
  public interface RendererBuilder {
    void buildRenderer(DemoPlayer player);
  }

  public interface Listener {
    void onStateChanged(boolean playWhenReady, int playbackState);
    void onError(Exception e);
  }

  /** Loads of the stream's URLs, as they complete (on the loading thread). */
  public interface InfoListener {
    void onLoadCompleted(String url, long bytesLoaded, long loadDurationMs);
  }

  /** Failed loads (on the loading thread); the player also reports them to its Listeners as errors. */
  public interface InternalErrorListener {
    void onLoadError(String url, IOException e);
  }

  public interface CaptionListener {
    void onCues(List<Cue> cues);
  }

  public interface Id3MetadataListener {
    void onId3Metadata(Map<String, Object> metadata);
  }

  private final RendererBuilder rendererBuilder;
  private final ExoPlayer player;
  private final CopyOnWriteArrayList<Listener> listeners;
  private final MediaController.MediaPlayerControl playerControl;
  private InfoListener infoListener;
  private InternalErrorListener internalErrorListener;
  private CaptionListener captionListener;
  private Id3MetadataListener id3MetadataListener;
  private Surface surface;
  private boolean backgrounded;
  private int videoTrackToRestore;

  public DemoPlayer(RendererBuilder rendererBuilder) {
    this.rendererBuilder = rendererBuilder;
    player = new ExoPlayer();
    player.addListener(this);
    listeners = new CopyOnWriteArrayList<Listener>();
    playerControl = new MediaController.MediaPlayerControl() {
      @Override
      public void start() {
        player.setPlayWhenReady(true);
      }

      @Override
      public void pause() {
        player.setPlayWhenReady(false);
      }

      @Override
      public int getDuration() {
        return (int) player.getDuration();
      }

      @Override
      public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
      }

      @Override
      public void seekTo(int pos) {
        player.seekTo(pos);
      }

      @Override
      public boolean isPlaying() {
        return player.getPlayWhenReady();
      }

      @Override
      public int getBufferPercentage() {
        return player.getPlaybackState() == STATE_READY || player.getPlaybackState() == STATE_ENDED ? 100 : 0;
      }

      @Override
      public boolean canPause() {
        return true;
      }

      @Override
      public boolean canSeekBackward() {
        return true;
      }

      @Override
      public boolean canSeekForward() {
        return true;
      }

      @Override
      public int getAudioSessionId() {
        return 0;
      }
    };
  }

  public MediaController.MediaPlayerControl getPlayerControl() {
    return playerControl;
  }

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  public void setInfoListener(InfoListener listener) {
    infoListener = listener;
  }

  public void setInternalErrorListener(InternalErrorListener listener) {
    internalErrorListener = listener;
  }

  /** The renderer reads no captions or ID3 frames, so these two listeners are only kept. */
  public void setCaptionListener(CaptionListener listener) {
    captionListener = listener;
  }

  public void setMetadataListener(Id3MetadataListener listener) {
    id3MetadataListener = listener;
  }

  /** The renderer draws no frames, so the surface is only kept. */
  public void setSurface(Surface surface) {
    this.surface = surface;
  }

  public void blockingClearSurface() {
    surface = null;
  }

  public int getTrackCount(int type) {
    return player.getTrackCount(type);
  }

  public MediaFormat getTrackFormat(int type, int index) {
    return player.getTrackFormat(type, index);
  }

  public int getSelectedTrack(int type) {
    return player.getSelectedTrack(type);
  }

  public void setSelectedTrack(int type, int index) {
    player.setSelectedTrack(type, index);
  }

  /** The fixed video track chosen in place of the adaptive ("auto") one, or -1 while the adaptive track (or none) plays. */
  public int adaptive() {
    int selected = getSelectedTrack(TYPE_VIDEO);
    return selected >= 0 && !getTrackFormat(TYPE_VIDEO, selected).adaptive ? selected : -1;
  }

  /** Keeps the video on the given track, so adaptation can't leave the chosen quality. */
  public void blockADaptiveTrack(int index) {
    setSelectedTrack(TYPE_VIDEO, index);
  }

  public boolean getBackgrounded() {
    return backgrounded;
  }

  /** A backgrounded player turns its video track off and plays on; coming back restores the track. */
  public void setBackgrounded(boolean backgrounded) {
    if (this.backgrounded == backgrounded) {
      return;
    }
    this.backgrounded = backgrounded;
    if (backgrounded) {
      videoTrackToRestore = getSelectedTrack(TYPE_VIDEO);
      setSelectedTrack(TYPE_VIDEO, -1);
    } else {
      setSelectedTrack(TYPE_VIDEO, videoTrackToRestore);
    }
  }

  public void prepare() {
    rendererBuilder.buildRenderer(this);
  }

  /** Called by the RendererBuilder with the stream's renderer. */
  void onRenderer(TrackRenderer renderer) {
    player.prepare(renderer);
  }

  public void setPlayWhenReady(boolean playWhenReady) {
    player.setPlayWhenReady(playWhenReady);
  }

  public boolean getPlayWhenReady() {
    return player.getPlayWhenReady();
  }

  public void seekTo(long positionMs) {
    player.seekTo(positionMs);
  }

  public long getCurrentPosition() {
    return player.getCurrentPosition();
  }

  public long getDuration() {
    return player.getDuration();
  }

  public void release() {
    surface = null;
    player.release();
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int state) {
    for (Listener listener : listeners) {
      listener.onStateChanged(playWhenReady, state);
    }
  }

  @Override
  public void onPlayerError(ExoPlaybackException e) {
    for (Listener listener : listeners) {
      listener.onError(e);
    }
  }

  @Override
  public void onLoadCompleted(String url, long bytesLoaded, long loadDurationMs) {
    if (infoListener != null) {
      infoListener.onLoadCompleted(url, bytesLoaded, loadDurationMs);
    }
  }

  @Override
  public void onLoadError(String url, IOException e) {
    if (internalErrorListener != null) {
      internalErrorListener.onLoadError(url, e);
    }
  }
}
