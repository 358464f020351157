/*
 * Stand-in for the AdTech mobile SDK (an ad service that can't be had here): the view that plays an ad pod before the
 * content video. The stand-in ad server has no ads, so play() runs an empty pod for the configured
 * linear ad type: onAdsPrepared, onAdPodStarted with 0 ads and onAdPodStopped, posted to the main
 * thread at once. It draws nothing and plays no content video.
 */
package com.adtech.mobilesdk.publisher.vast;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdtechVideoView extends View {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdtechVideoConfiguration configuration;
	private VideoViewListener listener;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnErrorListener onErrorListener;
	private String videoUri;
	private boolean podPlaying;

	public AdtechVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoConfiguration(AdtechVideoConfiguration configuration) {
		this.configuration = configuration;
	}

	public void setVideoViewListener(VideoViewListener listener) {
		this.listener = listener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}

	/** The content video that would follow the ads. */
	public void setVideoURI(String uri) {
		videoUri = uri;
	}

	public void play() {
		podPlaying = true;
		final AdType adType = configuration.linearAdType;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onAdsPrepared();
				listener.onAdPodStarted(adType, 0);
				stop();
			}
		});
	}

	public boolean isPlaying() {
		return podPlaying;
	}

	/** Ends a running pod (onAdPodStopped); does nothing otherwise. */
	public void stop() {
		if (podPlaying) {
			podPlaying = false;
			handler.removeCallbacksAndMessages(null);
			listener.onAdPodStopped(configuration.linearAdType);
		}
	}
}
