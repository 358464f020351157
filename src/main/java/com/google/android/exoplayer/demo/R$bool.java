/*
 * Names the integer ID of one boolean resource for Resources lookups.
 */
package com.google.android.exoplayer.demo;

public final class R$bool {
   public static final int isTablet = 2131427330;
}
