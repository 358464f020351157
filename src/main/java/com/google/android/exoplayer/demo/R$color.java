/*
 * Maps color resource names to the integer IDs that Android's Resources and view APIs take to
 * resolve a color. Each value follows the platform's 0xPPTTEEEE layout: a package byte, a type
 * byte, then a 16-bit entry index. The fields are compile-time constants, so Java copies their
 * values into every class that reads them. A changed value only takes effect after those classes
 * are rebuilt.
 */
package com.google.android.exoplayer.demo;

public final class R$color {
   /**
    * Worked example: 2131558429 is 0x7F0D001D, so the package is 0x7F, the type is 0x0D and the
    * entry is 29. Every color here shares the 0x7F0D prefix.
    */
   public static final int action_bar_bg = 2131558429;
   /**
    * Lowest value in the class, 0x7F0D0000, which is entry 0. Fields are ordered by name, not by
    * value, so a field's position says nothing about its entry number.
    */
   public static final int base_bg = 2131558400;
   /**
    * The name black also appears in the drawable class with a different value. The two IDs are
    * distinct, and neither can stand in for the other when a color or a drawable is requested.
    */
   public static final int black = 2131558434;
   public static final int blue = 2131558435;
   public static final int bright_gold = 2131558442;
   public static final int channel_highlight = 2131558401;
   public static final int dark_brown = 2131558475;
   public static final int dark_gold = 2131558476;
   public static final int darkgray = 2131558477;
   public static final int default_secondary_text_color = 2131558402;
   public static final int default_text_color = 2131558403;
   public static final int disney_background_blue = 2131558482;
   public static final int disney_background_dark_blue = 2131558483;
   public static final int drawer_content = 2131558404;
   public static final int drawer_content_hightlight = 2131558405;
   public static final int drawer_header = 2131558406;
   public static final int fly_background = 2131558407;
   public static final int fly_dark_gray = 2131558408;
   public static final int fly_dark_gray2 = 2131558409;
   public static final int fly_dark_red = 2131558410;
   public static final int fly_divider_gray = 2131558411;
   public static final int fly_light_gray = 2131558412;
   public static final int fly_light_red = 2131558413;
   public static final int fly_text_dark_gray = 2131558414;
   public static final int font_white = 2131558484;
   public static final int graywhite = 2131558485;
   public static final int hard_green = 2131558415;
   public static final int hhd_background = 2131558486;
   public static final int hhd_background_dark = 2131558487;
   public static final int hhd_description = 2131558488;
   public static final int hhd_font = 2131558489;
   public static final int hollywood_gold = 2131558494;
   public static final int light_green = 2131558416;
   public static final int main_sorting_brown = 2131558498;
   public static final int mkt_box_gradient_edge = 2131558504;
   public static final int mkt_box_gradient_middle = 2131558505;
   public static final int my_movie_shelf_bar = 2131558506;
   public static final int my_movie_shelf_bar_corner = 2131558507;
   public static final int my_movie_shelf_inner = 2131558508;
   public static final int my_movie_shelf_middle = 2131558509;
   public static final int my_movie_shelf_outer = 2131558510;
   public static final int my_movie_shelf_top_bar = 2131558511;
   public static final int my_movie_shelf_top_bar_corner = 2131558512;
   public static final int my_profile_border = 2131558513;
   public static final int my_profile_dark_gray = 2131558514;
   public static final int notification_orange = 2131558515;
   public static final int okgold = 2131558516;
   public static final int orange = 2131558517;
   public static final int orange_transparent = 2131558518;
   public static final int score_beat = 2131558417;
   public static final int search_category = 2131558529;
   public static final int search_field = 2131558530;
   public static final int search_hightlight = 2131558532;
   public static final int searchbox_edge = 2131558533;
   public static final int searchbox_middle = 2131558534;
   public static final int setting_dialog = 2131558418;
   public static final int tab_bg = 2131558419;
   public static final int team_follow = 2131558420;
   public static final int team_unfollow = 2131558421;
   public static final int text_gradient_bottom = 2131558543;
   public static final int text_gradient_top = 2131558544;
   public static final int translucent_black = 2131558545;
   public static final int transparent = 2131558546;
   public static final int transparent_black = 2131558547;
   public static final int transparent_half_black = 2131558548;
   public static final int transparent_three_forth_black = 2131558549;
   /**
    * Entries 0 through 22 (2131558400 to 2131558422) are all taken by names spread across the
    * alphabet, such as base_bg, the fly_ colors, score_beat and this one. After them the next
    * value is 2131558429, so the numbering also has gaps.
    */
   public static final int transparent_white = 2131558422;
   /**
    * Highest value here: 2131558550 is 0x7F0D0096, entry 150.
    */
   public static final int white = 2131558550;
}
