/*
 * Maps view and item identifier names to the integer IDs that findViewById and click or menu
 * callbacks compare against. Values share the 0x7F10 prefix, and the low 16 bits are the entry
 * index. The entry numbers do not follow the field order, which is sorted by name.
 */
package com.google.android.exoplayer.demo;

public final class R$id {
   /**
    * 2131755861 is 0x7F100355, entry 853, the largest value in this class.
    */
   public static final int action_settings = 2131755861;
   public static final int audio = 2131755541;
   public static final int audio_controls = 2131755808;
   /**
    * bitrate here is a view ID, while the drawable of the same name has its own value, 2130837583.
    * Names can repeat across resource types, but each type keeps its own value.
    */
   public static final int bitrate = 2131755539;
   public static final int bitrateHeader = 2131755547;
   public static final int bitrateTable = 2131755546;
   public static final int bottomBG = 2131755536;
   public static final int bottom_playpause = 2131755537;
   public static final int bottom_ui = 2131755532;
   /**
    * button1 to button3 take consecutive values, 2131755508 to 2131755510.
    */
   public static final int button1 = 2131755508;
   public static final int button2 = 2131755509;
   public static final int button3 = 2131755510;
   public static final int cc = 2131755540;
   public static final int ccHeader = 2131755543;
   public static final int ccTable = 2131755542;
   public static final int cctest = 2131755472;
   public static final int cctest2 = 2131755473;
   public static final int cctest3 = 2131755474;
   public static final int controller = 2131755531;
   public static final int controls_root = 2131755806;
   /**
    * customRoot, customFrame, customSurface, customShutter and customSubtitles run consecutively
    * from 2131755374 to 2131755378, in that order rather than in name order.
    */
   public static final int customFrame = 2131755375;
   public static final int customRoot = 2131755374;
   public static final int customShutter = 2131755377;
   public static final int customSubtitles = 2131755378;
   public static final int customSurface = 2131755376;
   public static final int debug_text_view = 2131755805;
   public static final int done = 2131755555;
   /**
    * listView1 holds the smallest value here: 2131755372 is 0x7F10016C, entry 364.
    */
   public static final int listView1 = 2131755372;
   public static final int listView2 = 2131755470;
   public static final int listView3 = 2131755471;
   public static final int list_complex_caption = 2131755513;
   public static final int list_complex_title = 2131755512;
   public static final int list_header_title = 2131755514;
   public static final int list_item_title = 2131755515;
   public static final int loading = 2131755379;
   public static final int lv = 2131755815;
   public static final int mediacontroller_progress = 2131755534;
   public static final int mid_playpause = 2131755556;
   public static final int movie_poster = 2131755552;
   public static final int new_interface = 2131755530;
   public static final int ok = 2131755469;
   public static final int player_state_view = 2131755804;
   public static final int retry_button = 2131755811;
   /**
    * root, video_frame, surface_view, shutter, subtitles, player_state_view and debug_text_view
    * run consecutively from 2131755799 to 2131755805.
    */
   public static final int root = 2131755799;
   public static final int sample_list = 2131755825;
   public static final int shutter = 2131755802;
   public static final int soundtrackHeader = 2131755545;
   public static final int soundtrackTable = 2131755544;
   public static final int subtitles = 2131755803;
   public static final int surface_view = 2131755801;
   public static final int tensec = 2131755538;
   public static final int text_controls = 2131755809;
   public static final int time = 2131755535;
   public static final int time_current = 2131755533;
   public static final int title_frame = 2131755553;
   public static final int title_name = 2131755554;
   public static final int top_ui = 2131755551;
   public static final int url = 2131755507;
   public static final int verbose_log_controls = 2131755810;
   public static final int video_controls = 2131755807;
   public static final int video_frame = 2131755800;
   public static final int volume = 2131755550;
   public static final int volumeBase = 2131755548;
   public static final int volumebar = 2131755549;
}
