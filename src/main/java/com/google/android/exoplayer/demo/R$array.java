/*
 * Names the integer IDs of the app's array resources, for lookup through Android's Resources API.
 * Their values run consecutively from 2131492864.
 */
package com.google.android.exoplayer.demo;

public final class R$array {
   public static final int entries_list_lang = 2131492864;
   public static final int entries_list_refresh_interval = 2131492865;
   public static final int entries_media_quality = 2131492866;
   public static final int entryvalues_list_lang = 2131492867;
   public static final int menu_drawer = 2131492868;
}
