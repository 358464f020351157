/*
 * Integer IDs of color resources, handed to lookups such as Resources.getColor or to view setters
 * that take a resource ID. Every value has 0x7f as its top byte and 0x0d as its second byte. The
 * low 16 bits are the entry index, so 0x7f0d001d is entry 0x1d, which is 29. Lookups resolve these
 * ints against the packaged resource table, so a value changed here without that table changing
 * points at the wrong color or at none.
 */
package com.zenvadex.wvplayer;

/**
 * Fields are listed by name, not by value: base_bg (0x0000) follows action_bar_bg (0x001d). Some
 * names are repeated in R$drawable with different IDs, so the class that is referenced decides
 * which resource a call gets.
 */
public final class R$color {
        public static final int action_bar_bg=0x7f0d001d;
        public static final int base_bg=0x7f0d0000;
        /**
         * R$drawable.black is 0x7f0201fc, a different ID from this one, so the two cannot stand in
         * for each other in a lookup.
         */
        public static final int black=0x7f0d0022;
        /**
         * R$drawable.blue (0x7f0201fd) is a separate ID from this color ID; passing one where the
         * other is expected reaches a different resource type.
         */
        public static final int blue=0x7f0d0023;
        public static final int bright_gold=0x7f0d002a;
        public static final int channel_highlight=0x7f0d0001;
        public static final int dark_brown=0x7f0d004b;
        public static final int dark_gold=0x7f0d004c;
        /**
         * The same name appears in R$drawable as 0x7f0201fe; only the 0x0d type byte here marks it
         * as a color.
         */
        public static final int darkgray=0x7f0d004d;
        public static final int default_secondary_text_color=0x7f0d0002;
        public static final int default_text_color=0x7f0d0003;
        public static final int disney_background_blue=0x7f0d0052;
        public static final int disney_background_dark_blue=0x7f0d0053;
        public static final int drawer_content=0x7f0d0004;
        public static final int drawer_content_hightlight=0x7f0d0005;
        public static final int drawer_header=0x7f0d0006;
        public static final int fly_background=0x7f0d0007;
        public static final int fly_dark_gray=0x7f0d0008;
        public static final int fly_dark_gray2=0x7f0d0009;
        public static final int fly_dark_red=0x7f0d000a;
        public static final int fly_divider_gray=0x7f0d000b;
        public static final int fly_light_gray=0x7f0d000c;
        public static final int fly_light_red=0x7f0d000d;
        public static final int fly_text_dark_gray=0x7f0d000e;
        public static final int font_white=0x7f0d0054;
        /**
         * R$drawable also has graywhite (0x7f0201ff); the two IDs differ in both type byte and
         * entry index.
         */
        public static final int graywhite=0x7f0d0055;
        public static final int hard_green=0x7f0d000f;
        public static final int hhd_background=0x7f0d0056;
        public static final int hhd_background_dark=0x7f0d0057;
        public static final int hhd_description=0x7f0d0058;
        public static final int hhd_font=0x7f0d0059;
        public static final int hollywood_gold=0x7f0d005e;
        public static final int light_green=0x7f0d0010;
        /**
         * Entry index 0x62 (98) is far from those of its neighbours, so nearby IDs cannot be
         * reached by adding to or subtracting from this one.
         */
        public static final int main_sorting_brown=0x7f0d0062;
        public static final int mkt_box_gradient_edge=0x7f0d0068;
        public static final int mkt_box_gradient_middle=0x7f0d0069;
        public static final int my_movie_shelf_bar=0x7f0d006a;
        public static final int my_movie_shelf_bar_corner=0x7f0d006b;
        public static final int my_movie_shelf_inner=0x7f0d006c;
        public static final int my_movie_shelf_middle=0x7f0d006d;
        public static final int my_movie_shelf_outer=0x7f0d006e;
        public static final int my_movie_shelf_top_bar=0x7f0d006f;
        public static final int my_movie_shelf_top_bar_corner=0x7f0d0070;
        public static final int my_profile_border=0x7f0d0071;
        public static final int my_profile_dark_gray=0x7f0d0072;
        /**
         * As static final int constants, these values are inlined into the class files of callers
         * at compile time. A caller built against an older value keeps that old number until it is
         * recompiled.
         */
        public static final int notification_orange=0x7f0d0073;
        public static final int okgold=0x7f0d0074;
        public static final int orange=0x7f0d0075;
        public static final int orange_transparent=0x7f0d0076;
        public static final int score_beat=0x7f0d0011;
        public static final int search_category=0x7f0d0081;
        public static final int search_field=0x7f0d0082;
        public static final int search_hightlight=0x7f0d0084;
        public static final int searchbox_edge=0x7f0d0085;
        public static final int searchbox_middle=0x7f0d0086;
        public static final int tab_bg=0x7f0d0013;
        public static final int team_follow=0x7f0d0014;
        public static final int team_unfollow=0x7f0d0015;
        public static final int text_gradient_bottom=0x7f0d008f;
        public static final int text_gradient_top=0x7f0d0090;
        public static final int translucent_black=0x7f0d0091;
        /**
         * Shares its name stem with several transparent_* entries that follow, but each is a
         * separate ID with its own entry index (0x92 to 0x96 and 0x16).
         */
        public static final int transparent=0x7f0d0092;
        /**
         * R$drawable.transparent_black is 0x7f0201eb; the name is the same but the resource type
         * and ID are not.
         */
        public static final int transparent_black=0x7f0d0093;
        public static final int transparent_half_black=0x7f0d0094;
        public static final int transparent_three_forth_black=0x7f0d0095;
        /**
         * Index 0x0016 sits among the low-numbered entries even though the name sorts near the
         * end, which again shows that order in this class says nothing about value.
         */
        public static final int transparent_white=0x7f0d0016;
        /**
         * Highest entry index in this class, 0x96 (150), yet fewer fields than that are listed, so
         * the indices are not a dense 0..n range.
         */
        public static final int white=0x7f0d0096;
}
