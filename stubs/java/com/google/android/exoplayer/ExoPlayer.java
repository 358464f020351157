/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): the playback engine.
 * It plays one TrackRenderer by the clock and draws no frames: PREPARING while the renderer reads its URL,
 * then READY; while READY and playWhenReady the position advances with SystemClock.elapsedRealtime(), and
 * at the renderer's duration the state becomes ENDED. A live stream (no duration) never ends. A URL that
 * can't be read gives onPlayerError and IDLE. Callbacks come on the main thread.
 */
package com.google.android.exoplayer;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayer {

	public static final int STATE_IDLE = 1;
	public static final int STATE_PREPARING = 2;
	public static final int STATE_BUFFERING = 3;
	public static final int STATE_READY = 4;
	public static final int STATE_ENDED = 5;
	public static final long UNKNOWN_TIME = -1;

	public interface Listener {
		void onPlayerStateChanged(boolean playWhenReady, int playbackState);
		void onPlayerError(ExoPlaybackException error);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final Runnable end = new Runnable() {
		@Override
		public void run() {
			positionMs = getDuration();
			clockStartMs = -1;
			setState(STATE_ENDED);
		}
	};
	private TrackRenderer renderer;
	private int state = STATE_IDLE;
	private boolean playWhenReady;
	private long positionMs;
	private long clockStartMs = -1;
	private final int[] selectedTracks = new int[TrackRenderer.TYPE_COUNT];

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	/** Reads the renderer's URL on a background thread; READY (or an error) follows on the main thread. */
	public void prepare(final TrackRenderer renderer) {
		this.renderer = renderer;
		setState(STATE_PREPARING);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				IOException error = null;
				try {
					renderer.load();
				} catch (IOException e) {
					error = e;
				}
				final IOException loadError = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ExoPlayer.this.renderer != renderer) {
							return;
						}
						if (loadError != null) {
							ExoPlayer.this.renderer = null;
							setState(STATE_IDLE);
							for (Listener listener : listeners) {
								listener.onPlayerError(new ExoPlaybackException(loadError));
							}
						} else {
							setState(STATE_READY);
						}
					}
				});
			}
		});
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		if (this.playWhenReady != playWhenReady) {
			this.playWhenReady = playWhenReady;
			updateClock();
			notifyState();
		}
	}

	public boolean getPlayWhenReady() {
		return playWhenReady;
	}

	public int getPlaybackState() {
		return state;
	}

	public void seekTo(long positionMs) {
		long duration = getDuration();
		this.positionMs = Math.max(0, duration == UNKNOWN_TIME ? positionMs : Math.min(positionMs, duration));
		clockStartMs = -1;
		if (state == STATE_ENDED) {
			setState(STATE_READY);
		} else {
			updateClock();
		}
	}

	public long getCurrentPosition() {
		long position = positionMs;
		if (clockStartMs >= 0) {
			position += SystemClock.elapsedRealtime() - clockStartMs;
		}
		long duration = getDuration();
		return duration == UNKNOWN_TIME ? position : Math.min(position, duration);
	}

	public long getDuration() {
		return state == STATE_READY || state == STATE_ENDED ? renderer.getDurationMs() : UNKNOWN_TIME;
	}

	public int getTrackCount(int type) {
		return state == STATE_READY || state == STATE_ENDED ? renderer.getTrackCount(type) : 0;
	}

	public MediaFormat getTrackFormat(int type, int index) {
		return renderer.getTrackFormat(type, index);
	}

	/** -1 turns the type off; 0, the default, is the first track. */
	public void setSelectedTrack(int type, int index) {
		selectedTracks[type] = index;
	}

	public int getSelectedTrack(int type) {
		return selectedTracks[type];
	}

	public void release() {
		handler.removeCallbacksAndMessages(null);
		renderer = null;
		clockStartMs = -1;
		state = STATE_IDLE;
		listeners.clear();
	}

	private void setState(int state) {
		this.state = state;
		updateClock();
		notifyState();
	}

	private void notifyState() {
		for (Listener listener : listeners) {
			listener.onPlayerStateChanged(playWhenReady, state);
		}
	}

	/** Starts or stops the clock, and schedules the end of a stream with a known duration. */
	private void updateClock() {
		boolean running = state == STATE_READY && playWhenReady;
		if (running && clockStartMs < 0) {
			clockStartMs = SystemClock.elapsedRealtime();
		} else if (!running && clockStartMs >= 0) {
			positionMs = getCurrentPosition();
			clockStartMs = -1;
		}
		handler.removeCallbacks(end);
		long duration = getDuration();
		if (running && duration != UNKNOWN_TIME) {
			handler.postDelayed(end, Math.max(0, duration - getCurrentPosition()));
		}
	}
}
