/*
 * Names the integer ID of one menu resource, 0x7F110000, for menu inflation.
 */
package com.google.android.exoplayer.demo;

public final class R$menu {
   public static final int menu_player = 2131820544;
}
