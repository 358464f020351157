/*
 * Maps layout resource names to the integer IDs passed to setContentView or a LayoutInflater to
 * build view trees. The values share the 0x7F03 prefix; for example, 2130903093 is entry 53.
 */
package com.google.android.exoplayer.demo;

public final class R$layout {
   public static final int activity_video_player = 2130903093;
   public static final int customlistview = 2130903116;
   public static final int intro = 2130903121;
   public static final int list_complex = 2130903123;
   public static final int list_header = 2130903124;
   public static final int list_item = 2130903125;
   public static final int media_controller = 2130903130;
   public static final int player_activity = 2130903175;
   public static final int pop = 2130903178;
   public static final int sample_chooser_activity = 2130903183;
   public static final int sample_chooser_inline_header = 2130903184;
}
