/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): only the listener
 * interface that callers implement; nothing here creates a receiver.
 */
package com.google.android.exoplayer.audio;

public final class AudioCapabilitiesReceiver {

	private AudioCapabilitiesReceiver() {
	}

	public interface Listener {
		void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
	}
}
