/*
 * Interface that declares no methods and serves only as a type.
 */
package com.google.android.exoplayer.hls;

public interface HlsChunkInterface {
}
