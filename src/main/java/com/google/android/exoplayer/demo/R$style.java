/*
 * Maps style and theme resource names to the integer IDs used when a theme or style is applied to
 * an activity, dialog or view. The values lie in 0x7F0Axxxx; for example, 2131361793 is entry 1.
 */
package com.google.android.exoplayer.demo;

public final class R$style {
   public static final int AppBaseTheme = 2131361793;
   public static final int AppTheme = 2131361794;
   public static final int CustomDialogTheme = 2131361797;
   public static final int CustomWindowTitleBackground = 2131361960;
   public static final int DemoButton = 2131361961;
   public static final int Dialog_Fullscreen = 2131361962;
   public static final int PlayerTheme = 2131361977;
   public static final int ProDialog = 2131361978;
   public static final int RootTheme = 2131361979;
   public static final int VoTitleStyle = 2131362046;
   /**
    * The four style_player_textview fields take consecutive values, 2131362119 to 2131362122.
    */
   public static final int style_player_textview_general = 2131362119;
   public static final int style_player_textview_general_highlight = 2131362120;
   public static final int style_player_textview_general_selector = 2131362121;
   public static final int style_player_textview_label = 2131362122;
}
