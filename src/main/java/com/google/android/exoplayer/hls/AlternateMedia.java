/*
 * Final class with no fields, constructors or methods declared.
 */
package com.google.android.exoplayer.hls;

public final class AlternateMedia {
}
