/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): only the decoder error
 * that callers inspect. The stand-in decodes nothing, so it never throws it.
 */
package com.google.android.exoplayer;

public final class MediaCodecTrackRenderer {

	private MediaCodecTrackRenderer() {
	}

	public static final class DecoderInitializationException extends Exception {

		public final String mimeType;
		public final boolean secureDecoderRequired;
		public final String decoderName;

		public DecoderInitializationException(String mimeType, boolean secureDecoderRequired, String decoderName,
				Throwable cause) {
			super(cause);
			this.mimeType = mimeType;
			this.secureDecoderRequired = secureDecoderRequired;
			this.decoderName = decoderName;
		}
	}
}
