/*
 * Integer IDs of dimension resources, passed to lookups such as Resources.getDimension or
 * getDimensionPixelSize, which return the size in pixels for the current screen. Every value has
 * the form 0x7f09xxxx. The type byte is found with (id >> 16) & 0xff, so 0x7f090008 gives 0x09,
 * and the entry index with id & 0xffff, which gives 8 for the same ID. The constants hold no sizes
 * themselves; the size comes from the resource table, and the table can give different sizes per
 * screen configuration behind one ID.
 */
package com.zenvadex.wvplayer;

/**
 * Fields are in name order, not value order, and the entry indices have gaps. No code can safely
 * derive one dimension ID from another by arithmetic.
 */
public final class R$dimen {
        /**
         * Its index is 0x08 while the lowest listed index is 0x08, so entries 0 to 7 of this type
         * are not named in this class.
         */
        public static final int action_bar_text_size=0x7f090008;
        public static final int activity_horizontal_margin=0x7f090009;
        public static final int activity_vertical_margin=0x7f09000a;
        public static final int adv_search_query_box_height=0x7f09000b;
        public static final int adv_search_query_font_size=0x7f09000c;
        public static final int adv_search_query_icon_size=0x7f09000d;
        /**
         * Entry 0xfb (251) sits far above its alphabetical neighbours at 0x0b and 0x0f. Values
         * near 0xfa to 0x103 appear spread through the list (alacarte_dialog_text, h_bar_margin,
         * main_button_margin_right, main_sorting_list_gradient_radius, movie_name_margin,
         * score_BG_width, share_bg_height, share_text, title_width).
         */
        public static final int alacarte_dialog_text=0x7f0900fb;
        public static final int big_thumb_desc_height=0x7f09000f;
        public static final int browse_button_height=0x7f090010;
        public static final int browse_button_width=0x7f090011;
        public static final int description=0x7f090029;
        /**
         * The double_row and single_row landscape/portrait pairs hold separate IDs; orientation is
         * chosen by which constant the caller passes, not by anything in this class.
         */
        public static final int double_row_landscape_height=0x7f09002e;
        public static final int double_row_portrait_height=0x7f09002f;
        public static final int edittext_size=0x7f090030;
        /**
         * Width and height in the episode thumbnail pairs are separate int IDs of the same Java
         * type. Passing a height where a width is meant still compiles and quietly gives the other
         * size.
         */
        public static final int episode_big_thumb_height=0x7f090031;
        public static final int episode_big_thumb_width=0x7f090032;
        public static final int episode_thumb_height=0x7f090033;
        public static final int episode_thumb_width=0x7f090034;
        public static final int fav_icon=0x7f090035;
        /**
         * Eight font_*_size IDs run 0x36 to 0x3d in a row, but their names sort apart from their
         * sizes, so ID order says nothing about which font is larger.
         */
        public static final int font_large_size=0x7f090036;
        public static final int font_mega_large_size=0x7f090037;
        public static final int font_normal_size=0x7f090038;
        public static final int font_quite_large_size=0x7f090039;
        public static final int font_quite_small_size=0x7f09003a;
        public static final int font_small_size=0x7f09003b;
        public static final int font_very_large_size=0x7f09003c;
        public static final int font_very_small_size=0x7f09003d;
        public static final int general_gallery_container_height=0x7f09003e;
        /**
         * The grid_* family runs from 0x3f to 0x46 with consecutive IDs; the multiplier words in
         * the names (double, triple, quad, five, six) are not enforced here, since each is an
         * independent resource value.
         */
        public static final int grid_half=0x7f09003f;
        public static final int grid_margin=0x7f090040;
        public static final int grid_margin_double=0x7f090041;
        public static final int grid_margin_five=0x7f090042;
        public static final int grid_margin_half=0x7f090043;
        public static final int grid_margin_quad=0x7f090044;
        public static final int grid_margin_six=0x7f090045;
        public static final int grid_margin_triple=0x7f090046;
        public static final int h_bar_bottom_margin=0x7f090047;
        /**
         * Index 0xfc, far from the other h_bar_* entries at 0x47 and 0x48, so the family cannot be
         * addressed as a block.
         */
        public static final int h_bar_margin=0x7f0900fc;
        public static final int h_bar_text_size=0x7f090048;
        public static final int header=0x7f09004a;
        /**
         * headerMargin and headerMargin2 are distinct IDs, 0x7f09004b and 0x7f09004c.
         */
        public static final int headerMargin=0x7f09004b;
        public static final int headerMargin2=0x7f09004c;
        public static final int headerseparator=0x7f09004d;
        public static final int herobanner_height=0x7f09004e;
        public static final int herobanner_scroll_button_height=0x7f09004f;
        public static final int herobanner_scroll_button_width=0x7f090050;
        public static final int home_button_tablet_height=0x7f090052;
        public static final int home_button_tablet_img_width=0x7f090053;
        public static final int home_button_tablet_width=0x7f090054;
        public static final int home_overlay_popup_size=0x7f090055;
        public static final int icon_height=0x7f090056;
        public static final int iconsize=0x7f090057;
        public static final int label_margin=0x7f090058;
        public static final int land_thumb_height=0x7f090059;
        public static final int land_thumb_width=0x7f09005a;
        public static final int list_padding=0x7f09005b;
        /**
         * Landscape and portrait loading sizes are two IDs; a caller picks one, and these
         * constants do not follow rotation.
         */
        public static final int loading_landscape_size=0x7f09005c;
        public static final int loading_portrait_size=0x7f09005d;
        public static final int loading_space_height=0x7f09005e;
        public static final int login_button_height=0x7f09005f;
        public static final int login_button_width=0x7f090060;
        public static final int login_desc_width=0x7f090061;
        public static final int login_title_width=0x7f090062;
        public static final int main_button_font=0x7f090068;
        public static final int main_button_height=0x7f090069;
        /**
         * The left margin is 0x7f09006a and the right margin (next line) is 0x7f0900fe. 0xfe minus
         * 0x6a is 0x94, or 148, so the pair is not adjacent in value.
         */
        public static final int main_button_margin_left=0x7f09006a;
        public static final int main_button_margin_right=0x7f0900fe;
        public static final int main_button_width=0x7f09006b;
        public static final int main_hero_button_margin_left=0x7f09006c;
        public static final int main_hero_button_space_size=0x7f09006d;
        public static final int main_light_bar_height=0x7f09006e;
        public static final int main_sorting_button_height=0x7f09006f;
        public static final int main_sorting_button_width=0x7f090070;
        /**
         * Index 0xfa. getDimension returns a float, which suits a radius; getDimensionPixelSize
         * would round or truncate it to an int.
         */
        public static final int main_sorting_list_gradient_radius=0x7f0900fa;
        public static final int main_view_all_top_button_height=0x7f090071;
        public static final int main_view_all_top_button_width=0x7f090072;
        /**
         * The media_controller_* IDs run consecutively from 0x73 to 0x78.
         */
        public static final int media_controller_panel_button_padding=0x7f090073;
        public static final int media_controller_panel_button_size=0x7f090074;
        public static final int media_controller_panel_lastbutton_padding=0x7f090075;
        public static final int media_controller_panel_size=0x7f090076;
        public static final int media_controller_playbutton_size=0x7f090077;
        public static final int media_controller_progressbar_size=0x7f090078;
        public static final int menu_bulletsize=0x7f090079;
        public static final int menu_margin=0x7f09007a;
        public static final int menu_padding=0x7f09007b;
        public static final int menu_textsize=0x7f09007c;
        public static final int mkt_close_button_size=0x7f09007d;
        public static final int mkt_indicator_size=0x7f09007e;
        public static final int mkt_indicator_space=0x7f09007f;
        public static final int more_btn_height=0x7f090080;
        public static final int more_btn_width=0x7f090081;
        /**
         * The movie_detail_* entries run 0x82 to 0x8b, with 0x85 skipped between
         * payment_type_box_height and text_margin.
         */
        public static final int movie_detail_checkbox_size=0x7f090082;
        public static final int movie_detail_fav_icon_size=0x7f090083;
        public static final int movie_detail_payment_type_box_height=0x7f090084;
        public static final int movie_detail_text_margin=0x7f090086;
        public static final int movie_detail_text_size=0x7f090087;
        public static final int movie_detail_timeleft_number_height=0x7f090088;
        public static final int movie_detail_timeleft_number_padding=0x7f090089;
        public static final int movie_detail_timeleft_number_spacer=0x7f09008a;
        public static final int movie_detail_timeleft_text=0x7f09008b;
        /**
         * Entries from 0x8c to 0xa7 make up the movie_* group.
         */
        public static final int movie_height=0x7f09008c;
        /**
         * The name is spelled movie_info_bg_hight; a caller must use that exact spelling, because
         * the name is the only link to this ID.
         */
        public static final int movie_info_bg_hight=0x7f09008e;
        public static final int movie_info_fav_bg_height=0x7f090091;
        public static final int movie_info_fav_icon_margin_right=0x7f090092;
        public static final int movie_info_fav_text=0x7f090093;
        public static final int movie_info_margin=0x7f090094;
        public static final int movie_info_margin_right=0x7f090095;
        public static final int movie_info_movie_pic_height=0x7f090096;
        public static final int movie_info_movie_pic_width=0x7f090098;
        public static final int movie_info_movie_play_button_height=0x7f09009a;
        public static final int movie_info_movie_play_button_width=0x7f09009b;
        public static final int movie_info_share_bg_height=0x7f09009d;
        public static final int movie_info_share_score_text=0x7f09009e;
        /**
         * Index 0xff; the highest listed index is 0x103 (title_width).
         */
        public static final int movie_name_margin=0x7f0900ff;
        /**
         * The movie_thumb_* IDs cover 0x9f to 0xa7 in one consecutive run of nine.
         */
        public static final int movie_thumb_first_spotlight_height=0x7f09009f;
        public static final int movie_thumb_height=0x7f0900a0;
        public static final int movie_thumb_height_grid=0x7f0900a1;
        public static final int movie_thumb_landscape_height=0x7f0900a2;
        public static final int movie_thumb_landscape_width=0x7f0900a3;
        public static final int movie_thumb_search_height=0x7f0900a4;
        public static final int movie_thumb_search_width=0x7f0900a5;
        public static final int movie_thumb_width=0x7f0900a6;
        public static final int movie_thumb_width_grid=0x7f0900a7;
        /**
         * The my_movie_*, my_notification_*, my_profile_*, my_purchase_* and my_theater_* groups
         * run from 0xa8 to 0xc4. The run has gaps: there is no 0xb1 or 0xb2.
         */
        public static final int my_movie_continue_height=0x7f0900a8;
        public static final int my_movie_extra_margin=0x7f0900a9;
        public static final int my_movie_overlay_play_size=0x7f0900aa;
        public static final int my_movie_seekbar_outer_margin=0x7f0900ab;
        public static final int my_movie_top_margin=0x7f0900ac;
        public static final int my_notification_pic_height=0x7f0900ad;
        public static final int my_notification_pic_width=0x7f0900ae;
        public static final int my_profile_border_margin=0x7f0900af;
        public static final int my_profile_box_height=0x7f0900b0;
        public static final int my_profile_text_size=0x7f0900b3;
        public static final int my_purchase_alacarte_height=0x7f0900b4;
        public static final int my_purchase_alacarte_width=0x7f0900b5;
        public static final int my_purchase_buy_button_height=0x7f0900b6;
        public static final int my_purchase_buy_button_top_margin=0x7f0900b7;
        public static final int my_purchase_item_height=0x7f0900b8;
        public static final int my_purchase_package_header=0x7f0900b9;
        public static final int my_purchase_package_text=0x7f0900ba;
        public static final int my_theater_language_button=0x7f0900bb;
        public static final int my_theater_language_text=0x7f0900bc;
        public static final int my_theater_page_list_height=0x7f0900bd;
        public static final int my_theater_page_list_text=0x7f0900be;
        public static final int my_theater_profile_picture_margin=0x7f0900bf;
        /**
         * The profile picture size and its margin are separate entries (0xc0 and 0xbf); each is
         * fetched on its own.
         */
        public static final int my_theater_profile_picture_size=0x7f0900c0;
        public static final int my_theater_rounded_button_height=0x7f0900c1;
        public static final int my_theater_text_header=0x7f0900c2;
        public static final int my_theater_text_sub_header=0x7f0900c3;
        public static final int my_theater_top_bar_size=0x7f0900c4;
        public static final int news_thumb_height=0x7f0900c5;
        public static final int news_thumb_width=0x7f0900c6;
        public static final int package_button_height=0x7f0900c7;
        public static final int package_button_width=0x7f0900c8;
        public static final int package_description=0x7f0900c9;
        public static final int package_height=0x7f0900ca;
        public static final int packages_outer_margin=0x7f0900cb;
        public static final int play_icon_width=0x7f0900cc;
        public static final int popup_header_height=0x7f0900cd;
        public static final int popup_height=0x7f0900ce;
        public static final int popup_width=0x7f0900cf;
        public static final int popupfontsize=0x7f0900d0;
        public static final int profile_header=0x7f0900d1;
        public static final int rating_flipper_size=0x7f0900d2;
        /**
         * The register button has full and shrinked width/height pairs, 0xd3 to 0xd6. Switching
         * between them means passing a different ID, not scaling a value.
         */
        public static final int register_button_height=0x7f0900d3;
        public static final int register_button_height_shrinked=0x7f0900d4;
        public static final int register_button_width=0x7f0900d5;
        public static final int register_button_width_shrinked=0x7f0900d6;
        public static final int restriction_button_height=0x7f0900d7;
        public static final int restriction_message_size=0x7f0900d8;
        public static final int restriction_text_margin=0x7f0900d9;
        /**
         * Index 0x100, or 256, which is larger than one byte. The low 16 bits hold it without
         * spilling into the 0x09 type byte.
         */
        public static final int score_BG_width=0x7f090100;
        public static final int series_item_top_text_size=0x7f0900da;
        public static final int setting_margin=0x7f0900db;
        public static final int shadow_size=0x7f0900dc;
        public static final int shadow_width=0x7f0900dd;
        /**
         * 0x101 and 0x102 (share_text) follow score_BG_width. These IDs sit apart from share_icon
         * at 0xde.
         */
        public static final int share_bg_height=0x7f090101;
        public static final int share_icon=0x7f0900de;
        public static final int share_text=0x7f090102;
        public static final int single_row_button_height=0x7f0900df;
        public static final int single_row_height=0x7f0900e0;
        public static final int single_row_landscape_height=0x7f0900e1;
        public static final int single_row_portrait_height=0x7f0900e2;
        /**
         * A dimension ID like any other here; the platform applies the density scaling, not this
         * constant.
         */
        public static final int slidingmenu_offset=0x7f0900e3;
        public static final int sub_header=0x7f0900e4;
        public static final int terms_and_agreement_font=0x7f0900e5;
        /**
         * textview_width_land and textview_width_port are consecutive, 0xe6 and 0xe7.
         */
        public static final int textview_width_land=0x7f0900e6;
        public static final int textview_width_port=0x7f0900e7;
        /**
         * The thumb_* IDs run 0xe8 to 0xec, then title_width jumps to 0x103.
         */
        public static final int thumb_container_height=0x7f0900e8;
        public static final int thumb_desc_height=0x7f0900e9;
        public static final int thumb_height=0x7f0900ea;
        public static final int thumb_padding=0x7f0900eb;
        public static final int thumb_width=0x7f0900ec;
        public static final int title_width=0x7f090103;
        public static final int video_name_height=0x7f0900ed;
        public static final int video_name_text=0x7f0900ee;
        /**
         * Index 0xf4. Between 0xee (video_name_text) and 0xf4 no names are listed.
         */
        public static final int warn_18_logo_size=0x7f0900f4;
        /**
         * The five wvvolume* IDs run consecutively from 0xf5 to 0xf9, just before
         * main_sorting_list_gradient_radius at 0xfa.
         */
        public static final int wvvolumeBar=0x7f0900f5;
        public static final int wvvolumeBaseHeight=0x7f0900f6;
        public static final int wvvolumeBaseMargin=0x7f0900f7;
        public static final int wvvolumeMargin=0x7f0900f8;
        public static final int wvvolumeMarginBottom=0x7f0900f9;
}
