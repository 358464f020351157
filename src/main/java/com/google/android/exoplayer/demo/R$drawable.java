/*
 * Maps drawable resource names to the integer IDs that image views, backgrounds and Resources
 * calls take to load images and state lists. All values share the 0x7F02 prefix, and the low 16
 * bits give the entry index. The fields are compile-time constants, so code that reads them holds
 * its own copy of each value until it is rebuilt.
 */
package com.google.android.exoplayer.demo;

public final class R$drawable {
   /**
    * Worked example: 2130837573 is 0x7F020045, so the package is 0x7F, the type is 0x02 and the
    * entry is 69.
    */
   public static final int audiodown = 2130837573;
   public static final int barbase = 2130837576;
   public static final int bitrate = 2130837583;
   /**
    * black, blue, darkgray, graywhite, screen_background_black and translucent_background sit at
    * 2130838012 and above, past every other entry in this class. Some of them share names with
    * color fields, but they are separate drawable IDs.
    */
   public static final int black = 2130838012;
   public static final int blue = 2130838013;
   /**
    * The pause and play button pairs take adjacent values: btn_pause_off and btn_pause_on are
    * 2130837604 and 2130837605, and btn_play_off and btn_play_on are 2130837606 and 2130837607.
    */
   public static final int btn_pause_off = 2130837604;
   public static final int btn_pause_on = 2130837605;
   public static final int btn_play_off = 2130837606;
   public static final int btn_play_on = 2130837607;
   public static final int bubble = 2130837608;
   public static final int caption = 2130837617;
   public static final int cc = 2130837618;
   public static final int ccdown = 2130837619;
   public static final int cctoggle = 2130837620;
   public static final int customheader = 2130837732;
   public static final int customshape = 2130837733;
   public static final int darkgray = 2130838014;
   public static final int gear = 2130837749;
   public static final int graywhite = 2130838015;
   public static final int highlight = 2130837778;
   public static final int ic_launcher = 2130837781;
   public static final int list_selector = 2130837807;
   /**
    * loader0001 through loader0030 are consecutive, from 2130837808 to 2130837837. So loaderN
    * equals loader0001 plus N minus 1: for example, loader0010 is 2130837808 + 9 = 2130837817.
    */
   public static final int loader0001 = 2130837808;
   public static final int loader0002 = 2130837809;
   public static final int loader0003 = 2130837810;
   public static final int loader0004 = 2130837811;
   public static final int loader0005 = 2130837812;
   public static final int loader0006 = 2130837813;
   public static final int loader0007 = 2130837814;
   public static final int loader0008 = 2130837815;
   public static final int loader0009 = 2130837816;
   public static final int loader0010 = 2130837817;
   public static final int loader0011 = 2130837818;
   public static final int loader0012 = 2130837819;
   public static final int loader0013 = 2130837820;
   public static final int loader0014 = 2130837821;
   public static final int loader0015 = 2130837822;
   public static final int loader0016 = 2130837823;
   public static final int loader0017 = 2130837824;
   public static final int loader0018 = 2130837825;
   public static final int loader0019 = 2130837826;
   public static final int loader0020 = 2130837827;
   public static final int loader0021 = 2130837828;
   public static final int loader0022 = 2130837829;
   public static final int loader0023 = 2130837830;
   public static final int loader0024 = 2130837831;
   public static final int loader0025 = 2130837832;
   public static final int loader0026 = 2130837833;
   public static final int loader0027 = 2130837834;
   public static final int loader0028 = 2130837835;
   public static final int loader0029 = 2130837836;
   public static final int loader0030 = 2130837837;
   /**
    * loading, at 2130837838, directly follows loader0030. Arithmetic over the loader values that
    * overruns by one lands on this drawable rather than on an invalid ID.
    */
   public static final int loading = 2130837838;
   public static final int opatable = 2130837905;
   public static final int pause = 2130837909;
   public static final int play = 2130837916;
   public static final int player_progress_fill = 2130837917;
   public static final int playpause = 2130837918;
   public static final int playpausesmall = 2130837919;
   public static final int progress = 2130837921;
   public static final int progress_background = 2130837922;
   public static final int progress_fill = 2130837923;
   public static final int screen_background_black = 2130838017;
   public static final int selector_btn_pause = 2130837944;
   public static final int selector_btn_play = 2130837945;
   public static final int setting = 2130837949;
   public static final int settingdown = 2130837951;
   public static final int slider_button = 2130837956;
   public static final int slider_button2 = 2130837957;
   public static final int smallpause = 2130837958;
   public static final int smallplay = 2130837959;
   public static final int sound = 2130837960;
   public static final int sounddown = 2130837964;
   public static final int soundtrack = 2130837965;
   public static final int tensec = 2130837983;
   public static final int thumb = 2130837985;
   public static final int thumb2 = 2130837986;
   public static final int translucent_background = 2130838018;
   public static final int transparent_background = 2130837994;
   public static final int transparent_black = 2130837995;
   public static final int transparent_button = 2130837997;
   public static final int transparent_white_background = 2130837998;
   public static final int volume = 2130838004;
   public static final int volume_button = 2130838005;
}
