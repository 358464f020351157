/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): the device's audio
 * output capabilities, named only as a listener's parameter type.
 */
package com.google.android.exoplayer.audio;

public final class AudioCapabilities {
}
