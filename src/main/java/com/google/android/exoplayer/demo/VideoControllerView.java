package com.google.android.exoplayer.demo;

import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The player's controls (media_controller), shown over an anchor view: play/pause, the progress bar
 * and current time, which seek and follow the player, and the volume bar, which sets the music volume.
 * The other buttons call the activity's onBtnClicked (android:onClick in the layout); the activity
 * reaches them through getUI and getButton.
 */
public class VideoControllerView extends FrameLayout {

  /** Implemented by the screen that hosts the controller; the controller asks nothing of it. */
  public interface MediaPlayerControl {
  }

  private static final int DEFAULT_TIMEOUT = 3000;

  private final CompoundButton midPlayPause;
  private final CompoundButton bottomPlayPause;
  private final SeekBar progress;
  private final TextView currentTime;
  private final AudioManager audioManager;
  private MediaController.MediaPlayerControl player;
  private ViewGroup anchor;
  private boolean showing;
  private int duration;

  private final Runnable hider = new Runnable() {
    @Override
    public void run() {
      hide();
    }
  };

  private final Runnable updater = new Runnable() {
    @Override
    public void run() {
      updateProgress();
      updatePausePlay();
      postDelayed(this, 1000);
    }
  };

  public VideoControllerView(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.media_controller, this);
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    OnClickListener playPause = new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (player.isPlaying()) {
          player.pause();
        } else {
          player.start();
        }
        updatePausePlay();
        show(DEFAULT_TIMEOUT);
      }
    };
    midPlayPause = (CompoundButton) findViewById(R.id.mid_playpause);
    bottomPlayPause = (CompoundButton) findViewById(R.id.bottom_playpause);
    midPlayPause.setOnClickListener(playPause);
    bottomPlayPause.setOnClickListener(playPause);

    currentTime = (TextView) findViewById(R.id.time_current);
    progress = (SeekBar) findViewById(R.id.mediacontroller_progress);
    progress.setMax(1000);
    progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
        if (fromUser && player != null && getTotal() > 0) {
          player.seekTo((int) ((long) getTotal() * value / 1000));
          updateProgress();
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar bar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar bar) {
      }
    });

    SeekBar volume = (SeekBar) findViewById(R.id.volumebar);
    volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
        if (fromUser) {
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar bar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar bar) {
      }
    });
  }

  public void setMediaPlayer(MediaController.MediaPlayerControl player) {
    this.player = player;
    updatePausePlay();
  }

  /** The view the controller is shown over. */
  public void setAnchorView(ViewGroup anchor) {
    this.anchor = anchor;
  }

  /** The length in ms to scale the progress bar by until the player knows its own. */
  public void setDuration(int duration) {
    this.duration = duration;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    midPlayPause.setEnabled(enabled);
    bottomPlayPause.setEnabled(enabled);
    progress.setEnabled(enabled);
  }

  public View getUI(int id) {
    return findViewById(id);
  }

  /** "volume", "audio", "cc" or "bitrate"; null for any other name. */
  public View getButton(String name) {
    if (name.equals("volume")) {
      return findViewById(R.id.volume);
    } else if (name.equals("audio")) {
      return findViewById(R.id.audio);
    } else if (name.equals("cc")) {
      return findViewById(R.id.cc);
    } else if (name.equals("bitrate")) {
      return findViewById(R.id.bitrate);
    }
    return null;
  }

  public void show() {
    show(DEFAULT_TIMEOUT);
  }

  /**
   * Shows the controls over the anchor, also after the activity faded them out (autoHide); they hide
   * after timeout ms, or stay when it is 0.
   */
  public void show(int timeout) {
    if (!showing && anchor != null) {
      anchor.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      showing = true;
    }
    findViewById(R.id.controller).setVisibility(VISIBLE);
    removeCallbacks(hider);
    removeCallbacks(updater);
    post(updater);
    if (timeout != 0) {
      postDelayed(hider, timeout);
    }
  }

  public boolean isShowing() {
    return showing;
  }

  public void hide() {
    if (showing) {
      removeCallbacks(updater);
      removeCallbacks(hider);
      anchor.removeView(this);
      showing = false;
    }
  }

  private int getTotal() {
    return player.getDuration() > 0 ? player.getDuration() : duration;
  }

  private void updateProgress() {
    if (player == null) {
      return;
    }
    int position = player.getCurrentPosition();
    if (getTotal() > 0) {
      progress.setProgress((int) (1000L * position / getTotal()));
    }
    currentTime.setText(stringForTime(position));
  }

  private void updatePausePlay() {
    boolean playing = player != null && player.isPlaying();
    midPlayPause.setChecked(playing);
    bottomPlayPause.setChecked(playing);
  }

  private static String stringForTime(int timeMs) {
    int totalSeconds = timeMs / 1000;
    int hours = totalSeconds / 3600;
    return hours > 0
        ? String.format(Locale.US, "%d:%02d:%02d", hours, totalSeconds / 60 % 60, totalSeconds % 60)
        : String.format(Locale.US, "%02d:%02d", totalSeconds / 60 % 60, totalSeconds % 60);
  }
}
