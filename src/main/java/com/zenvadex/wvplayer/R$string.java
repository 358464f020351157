/*
 * Integer IDs of string resources, passed to getString, getText or view setters that take a
 * resource ID. Each value starts with 0x7f08. The text behind an ID comes from the resource table
 * and can differ by locale while the ID stays the same. Fields are sorted by name, not by value,
 * and some entries with near-identical names hold distinct IDs, so the exact field name decides
 * which text appears.
 */
package com.zenvadex.wvplayer;

/**
 * Name order hides value order. forget_password_page_email_sent is 0x7f0801f7 although its
 * neighbours are 0x82 and 0x83, so nearby fields cannot be assumed to hold nearby IDs.
 */
public final class R$string {
        /**
         * One of the few upper-case names; it begins the listing only because upper-case letters
         * sort before lower-case.
         */
        public static final int HDMI_warning=0x7f080052;
        public static final int Player_BpsQuality_Auto=0x7f080054;
        /**
         * Index 0x1b7 sits directly before the VO_OSMP_* run.
         */
        public static final int Player_CloseCaptionSelector_None=0x7f0801b7;
        /**
         * The VO_OSMP_* entries take consecutive IDs from 0x7f0801b8 to 0x7f0801c6. 0x1c6 minus
         * 0x1b8 is 0xe, or 14, so the run holds 15 entries. Code mapping a code to one of these
         * strings still needs an explicit mapping, because the IDs follow name order rather than
         * any code value.
         */
        public static final int VO_OSMP_CB_ERROR=0x7f0801b8;
        public static final int VO_OSMP_CB_LICENSE_FAIL=0x7f0801b9;
        public static final int VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_PARSEFAIL=0x7f0801ba;
        public static final int VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_UNSUPPORTED=0x7f0801bb;
        public static final int VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DOWNLOADFAIL=0x7f0801bc;
        public static final int VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DRMLICENSEERROR=0x7f0801bd;
        public static final int VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_UNSUPPORTED=0x7f0801be;
        public static final int VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_VOLIBLICENSEERROR=0x7f0801bf;
        public static final int VO_OSMP_SRC_CB_CONNECTION_FAIL=0x7f0801c0;
        public static final int VO_OSMP_SRC_CB_CONNECTION_REJECTED=0x7f0801c1;
        public static final int VO_OSMP_SRC_CB_DOWNLOAD_FAIL=0x7f0801c2;
        public static final int VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL=0x7f0801c3;
        public static final int VO_OSMP_SRC_CB_DRM_FAIL=0x7f0801c4;
        public static final int VO_OSMP_SRC_CB_DRM_NOT_SECURE=0x7f0801c5;
        public static final int VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR=0x7f0801c6;
        /**
         * The action_* entries run consecutively from 0x37 to 0x3e, followed by app_id at 0x3f and
         * app_name at 0x40.
         */
        public static final int action_cartoon=0x7f080037;
        public static final int action_menu=0x7f080038;
        public static final int action_movie=0x7f080039;
        public static final int action_music=0x7f08003a;
        public static final int action_search=0x7f08003b;
        public static final int action_settings=0x7f08003c;
        public static final int action_tv=0x7f08003d;
        public static final int action_variety=0x7f08003e;
        /**
         * The entries from 0x55 to 0x58 (active_package, advanced_search_*) are consecutive; apply
         * jumps to 0x5a.
         */
        public static final int active_package=0x7f080055;
        public static final int advanced_search_all_movie=0x7f080056;
        public static final int advanced_search_movile_list=0x7f080057;
        public static final int advanced_search_other_result=0x7f080058;
        /**
         * An ID like the others; the string content is fetched at run time with getString and is
         * not held in this constant.
         */
        public static final int app_id=0x7f08003f;
        public static final int app_name=0x7f080040;
        public static final int apply=0x7f08005a;
        public static final int audio_header=0x7f08005c;
        /**
         * cancel (0x65) and str_Cancel (0x22c) are separate strings, as are ok (0x143) and str_OK
         * (0x240). Switching between them changes the text shown.
         */
        public static final int cancel=0x7f080065;
        public static final int choose_language=0x7f080066;
        public static final int choose_media_quality=0x7f080067;
        /**
         * choose_sign_in_* are consecutive, 0x68 to 0x6d.
         */
        public static final int choose_sign_in_facebook=0x7f080068;
        public static final int choose_sign_in_facebook_denied=0x7f080069;
        public static final int choose_sign_in_header=0x7f08006a;
        public static final int choose_sign_in_normal=0x7f08006b;
        public static final int choose_sign_in_or=0x7f08006c;
        public static final int choose_sign_in_register=0x7f08006d;
        public static final int coming_soon=0x7f080071;
        public static final int connection_error=0x7f080073;
        public static final int developer_version=0x7f080074;
        public static final int expired_today=0x7f080077;
        /**
         * The filter_* entries run 0x78 to 0x81 in a row.
         */
        public static final int filter_action=0x7f080078;
        public static final int filter_default=0x7f080079;
        public static final int filter_drama=0x7f08007a;
        public static final int filter_horror=0x7f08007b;
        public static final int filter_kids=0x7f08007c;
        public static final int filter_other=0x7f08007d;
        public static final int filter_romantic=0x7f08007e;
        public static final int filter_scifi=0x7f08007f;
        public static final int filter_sort_by_date=0x7f080080;
        public static final int filter_sort_by_rating=0x7f080081;
        /**
         * forget_password_page_email is 0x82 and forget_password_page_new_password is 0x83, but
         * the _email_sent variant is far away at 0x1f7.
         */
        public static final int forget_password_page_email=0x7f080082;
        public static final int forget_password_page_email_sent=0x7f0801f7;
        public static final int forget_password_page_new_password=0x7f080083;
        public static final int forget_password_page_submit=0x7f080087;
        /**
         * The h_setting_* entries mostly run from 0x88 to 0x9e. The two _th_en_copyright and
         * _th_en_fly variants sit at 0x1fb and 0x1fc.
         */
        public static final int h_setting_movie_in_theater=0x7f080088;
        public static final int h_setting_movie_in_theater_prefix=0x7f080089;
        public static final int h_setting_movies_in_theater=0x7f08008a;
        public static final int h_setting_my_movie=0x7f08008d;
        public static final int h_setting_my_profile=0x7f08008e;
        public static final int h_setting_my_purchase=0x7f08008f;
        public static final int h_setting_notification=0x7f080090;
        public static final int h_setting_page_about_us=0x7f080091;
        public static final int h_setting_page_contact_us=0x7f080092;
        public static final int h_setting_page_create_new_account=0x7f080093;
        public static final int h_setting_page_en_language=0x7f080094;
        public static final int h_setting_page_help=0x7f080095;
        public static final int h_setting_page_language=0x7f080096;
        public static final int h_setting_page_log_out=0x7f080097;
        public static final int h_setting_page_my_package=0x7f080098;
        public static final int h_setting_page_offline=0x7f080099;
        public static final int h_setting_page_sign_in=0x7f08009a;
        public static final int h_setting_page_th_en=0x7f08009b;
        public static final int h_setting_page_th_en_copyright=0x7f0801fb;
        public static final int h_setting_page_th_en_fly=0x7f0801fc;
        public static final int h_setting_page_th_language=0x7f08009c;
        public static final int h_setting_page_version=0x7f08009d;
        public static final int h_setting_page_you_are_not_signed_in=0x7f08009e;
        public static final int heartbeats_ask_to_kill_other_device=0x7f08009f;
        public static final int heartbeats_killed_by_other_device=0x7f0800a0;
        /**
         * Index 0x41, one of the low entries from 0x41 to 0x51 that are spread through the
         * alphabet (menu, menu_header, modifier, place_holder_description, screen_type,
         * search_hint, title_activity_*).
         */
        public static final int hello_world=0x7f080041;
        public static final int home_catalog_page_buy_package=0x7f0800a1;
        public static final int home_catalog_page_buy_ticket=0x7f0800a2;
        public static final int home_catalog_page_close=0x7f0800a3;
        public static final int home_catalog_page_my_list=0x7f0800a4;
        public static final int home_catalog_page_promotion_code=0x7f0800a5;
        public static final int home_catalog_page_view_all=0x7f0800a6;
        public static final int home_catalog_page_view_link=0x7f0800a7;
        public static final int information_popup_header=0x7f0800a8;
        public static final int invalid_email=0x7f0800a9;
        /**
         * Upper-case letter inside the name; Java field names are case sensitive, so
         * loginFacebookButton and a lower-case spelling would be different identifiers.
         */
        public static final int loginFacebookButton=0x7f0800ae;
        /**
         * login_* at 0x201 to 0x205 and the member_sign_in_* entries at 0xb6 to 0xc2 are separate
         * sets of strings with their own IDs.
         */
        public static final int login_create_new_account=0x7f080201;
        public static final int login_email=0x7f080202;
        public static final int login_forget_your_password=0x7f080203;
        public static final int login_password=0x7f080204;
        public static final int login_sign_in=0x7f080205;
        public static final int login_user_not_found=0x7f0800b0;
        public static final int login_with_facebook=0x7f0800b1;
        public static final int login_with_facebook_error=0x7f0800b2;
        public static final int main_restriction_no=0x7f0800b3;
        public static final int main_restriction_text=0x7f0800b4;
        public static final int main_restriction_yes=0x7f0800b5;
        public static final int member_sign_in_create_new_account=0x7f0800b6;
        public static final int member_sign_in_email=0x7f0800b7;
        public static final int member_sign_in_forgot_password=0x7f0800ba;
        public static final int member_sign_in_member_sign_in=0x7f0800bb;
        public static final int member_sign_in_password=0x7f0800bc;
        public static final int member_sign_in_sign_in=0x7f0800bd;
        public static final int member_sign_in_warning_message_pop_up_forget_your_password=0x7f0800bf;
        /**
         * Long field names here are ordinary identifiers; their length has no effect on the int
         * value.
         */
        public static final int member_sign_in_warning_message_pop_up_the_email_address_or_password=0x7f0800c0;
        public static final int member_sign_in_warning_message_pop_up_this_email_address_is_already_in_use=0x7f0800c1;
        public static final int member_sign_in_warning_message_pop_up_this_password_is_incorrect=0x7f0800c2;
        public static final int menu=0x7f080042;
        /**
         * The menu_* entries from 0xc3 to 0xcd are consecutive, while menu (0x42) and menu_header
         * (0x43) sit among the low indices.
         */
        public static final int menu_contact=0x7f0800c3;
        public static final int menu_copyright=0x7f0800c4;
        public static final int menu_device=0x7f0800c5;
        public static final int menu_header=0x7f080043;
        public static final int menu_home=0x7f0800c6;
        public static final int menu_language=0x7f0800c7;
        public static final int menu_login=0x7f0800c8;
        public static final int menu_logout=0x7f0800c9;
        public static final int menu_logout_message=0x7f0800ca;
        public static final int menu_order_history=0x7f0800cb;
        public static final int menu_profile=0x7f0800cc;
        public static final int menu_version=0x7f0800cd;
        /**
         * A plain unit label. Any number shown beside it has to be joined by the caller, because
         * this constant holds no format arguments.
         */
        public static final int minutes=0x7f0800ce;
        public static final int modifier=0x7f080044;
        public static final int more_in_profile_section_page_recently_watch=0x7f0800cf;
        /**
         * Mixed-case name at 0x206, apart from the other movie_info_page_* entries at 0xd0 to
         * 0xf5.
         */
        public static final int movie_info_page_PaymentHeader=0x7f080206;
        public static final int movie_info_page_add_to_my_list=0x7f0800d0;
        public static final int movie_info_page_audio=0x7f0800d2;
        public static final int movie_info_page_baht=0x7f0800d3;
        public static final int movie_info_page_buy_movie=0x7f0800d4;
        public static final int movie_info_page_buy_package=0x7f0800d5;
        public static final int movie_info_page_cast=0x7f0800d6;
        public static final int movie_info_page_charge_not_included=0x7f0800d7;
        public static final int movie_info_page_close=0x7f0800d8;
        /**
         * movie_info_page_day (0xd9) and _days (0xda) are two separate strings. The caller picks
         * singular or plural itself, for example day for 1 and days for 2, since these are not a
         * plurals resource. The same holds for my_package_page_day and _days at 0x208 and 0x209.
         */
        public static final int movie_info_page_day=0x7f0800d9;
        public static final int movie_info_page_days=0x7f0800da;
        public static final int movie_info_page_director=0x7f0800db;
        public static final int movie_info_page_genre=0x7f0800e5;
        public static final int movie_info_page_in_my_list=0x7f0800e6;
        public static final int movie_info_page_language=0x7f0800e7;
        public static final int movie_info_page_left=0x7f0800e8;
        public static final int movie_info_page_length=0x7f0800e9;
        public static final int movie_info_page_more=0x7f0800ea;
        public static final int movie_info_page_movie_price=0x7f0800eb;
        public static final int movie_info_page_next_btn_text=0x7f0800ec;
        public static final int movie_info_page_play=0x7f0800ed;
        public static final int movie_info_page_rating=0x7f0800ee;
        public static final int movie_info_page_score=0x7f0800f0;
        public static final int movie_info_page_select_payment=0x7f0800f1;
        public static final int movie_info_page_subtitle=0x7f0800f2;
        public static final int movie_info_page_watch_trailer=0x7f0800f3;
        public static final int movie_info_page_year=0x7f0800f4;
        public static final int movie_info_page_you_may_also_like=0x7f0800f5;
        /**
         * The three resolution labels high, low and medium take 0xf6 to 0xf8 in name order, not in
         * quality order.
         */
        public static final int movie_info_when_using_3g_page_high=0x7f0800f6;
        public static final int movie_info_when_using_3g_page_low=0x7f0800f7;
        public static final int movie_info_when_using_3g_page_medium=0x7f0800f8;
        public static final int movie_info_when_using_3g_page_please_select_resolution=0x7f0800f9;
        /**
         * movie_posfix_multiple (0xfa) and movie_posfix_single (0xfb) are another pair where the
         * caller chooses by count.
         */
        public static final int movie_posfix_multiple=0x7f0800fa;
        public static final int movie_posfix_single=0x7f0800fb;
        public static final int my_device_description=0x7f0800fc;
        public static final int my_device_description_cannot_change=0x7f0800fd;
        public static final int my_device_page_added_on=0x7f0800fe;
        public static final int my_device_page_confirm=0x7f0800ff;
        public static final int my_device_page_header=0x7f080100;
        public static final int my_device_page_remove_fail=0x7f080101;
        public static final int my_device_page_remove_success=0x7f080102;
        public static final int my_list_page_my_list=0x7f080103;
        public static final int my_movie_continue_watching=0x7f080104;
        public static final int my_movie_edit_movie=0x7f080105;
        public static final int my_movie_edit_movie_done=0x7f080106;
        public static final int my_movie_no_movie=0x7f080107;
        public static final int my_notification_no_data=0x7f080108;
        public static final int my_package_page_auto_renew=0x7f080109;
        public static final int my_package_page_day=0x7f080208;
        public static final int my_package_page_days=0x7f080209;
        public static final int my_package_page_expire_date=0x7f08010a;
        public static final int my_package_page_expired_in=0x7f08010b;
        public static final int my_package_page_my_package=0x7f08010c;
        public static final int my_package_page_package_start_date=0x7f08010d;
        public static final int my_package_page_renew_package=0x7f08010e;
        public static final int my_package_page_unlimited=0x7f08010f;
        /**
         * my_profile_page_Gender with a capital G sorts before lower-case names such as
         * my_profile_page_birthdate, even though its value, 0x110, is lower.
         */
        public static final int my_profile_page_Gender=0x7f080110;
        public static final int my_profile_page_Gender_female=0x7f080111;
        public static final int my_profile_page_Gender_male=0x7f080112;
        public static final int my_profile_page_birthdate=0x7f080113;
        public static final int my_profile_page_done=0x7f080116;
        public static final int my_profile_page_edit=0x7f080117;
        public static final int my_profile_page_email=0x7f080118;
        public static final int my_profile_page_facebook=0x7f080119;
        public static final int my_profile_page_facebook_connect=0x7f08011a;
        public static final int my_profile_page_first_name=0x7f08011b;
        public static final int my_profile_page_last_name=0x7f08011c;
        public static final int my_profile_page_my_profile=0x7f080120;
        public static final int my_profile_page_name=0x7f080121;
        /**
         * my_purchase_alacarte_* runs 0x136 to 0x13c with gaps; the views prefix and postfix are
         * two strings placed around a number by the caller.
         */
        public static final int my_purchase_alacarte=0x7f080136;
        public static final int my_purchase_alacarte_genre=0x7f080137;
        public static final int my_purchase_alacarte_purchased_date=0x7f080138;
        public static final int my_purchase_alacarte_views_postfix=0x7f08013b;
        public static final int my_purchase_alacarte_views_prefix=0x7f08013c;
        public static final int my_purchase_buffet=0x7f08013d;
        public static final int my_purchase_buffet_no_package=0x7f08013e;
        public static final int need_to_update=0x7f08013f;
        /**
         * no (0x140), ok (0x143) and yes (0x1b6) are separate single-word strings.
         */
        public static final int no=0x7f080140;
        public static final int ok=0x7f080143;
        public static final int order_history=0x7f080145;
        public static final int other_device_is_watching_movie=0x7f080146;
        public static final int package_catalog_page_choose_your_package=0x7f080147;
        public static final int package_catalog_page_enter_your_code=0x7f080148;
        public static final int package_catalog_page_get_promotion_code=0x7f080149;
        public static final int package_catalog_page_package_detail=0x7f08014a;
        public static final int package_detail_page_buy_this_package=0x7f08014b;
        public static final int package_detail_page_condition=0x7f08014c;
        public static final int package_detail_page_package_detail=0x7f08014d;
        /**
         * The payment_channel_page_* entries mix two ranges: 0x14e to 0x155, plus in_app_purchase
         * at 0x20a and via_your_apple_id at 0x20b.
         */
        public static final int payment_channel_page_atm=0x7f08014e;
        public static final int payment_channel_page_bank_transfer=0x7f08014f;
        public static final int payment_channel_page_counter_service=0x7f080150;
        public static final int payment_channel_page_credit_card=0x7f080151;
        public static final int payment_channel_page_for_customer_discount=0x7f080152;
        public static final int payment_channel_page_in_app_purchase=0x7f08020a;
        public static final int payment_channel_page_internet_banking=0x7f080153;
        public static final int payment_channel_page_select_your_payment=0x7f080155;
        public static final int payment_channel_page_via_your_apple_id=0x7f08020b;
        public static final int payment_credit_card_complete_done=0x7f080156;
        public static final int payment_credit_card_complete_thank_you=0x7f080157;
        public static final int payment_credit_card_complete_you_can_watch_hollywood_moive=0x7f080158;
        public static final int payment_offline_receipt_you_can_watch_hollywood_movie=0x7f080159;
        public static final int place_holder_description=0x7f080045;
        public static final int please_update_all_field=0x7f08015e;
        public static final int press_to_refresh=0x7f080160;
        public static final int promotion_code_account_locked=0x7f080162;
        public static final int promotion_code_message_page_redemption_successful=0x7f080163;
        public static final int promotion_code_page_field=0x7f080164;
        public static final int promotion_code_page_please_enter_promotion=0x7f080165;
        public static final int promotion_code_page_see_your_movies=0x7f080166;
        public static final int promotion_code_page_submit=0x7f080167;
        public static final int promotion_code_page_the_code_is_valid=0x7f080168;
        public static final int promotion_code_page_this_code_cannot_be_used=0x7f080169;
        /**
         * property and the ten property_* entries run consecutively from 0x7f08020c to 0x7f080216.
         * 0x216 minus 0x20c is 0xa, or 10, giving 11 IDs in total.
         */
        public static final int property=0x7f08020c;
        public static final int property_AudioFormat=0x7f08020d;
        public static final int property_ChangedTime=0x7f08020e;
        public static final int property_FileName=0x7f08020f;
        public static final int property_FileSize=0x7f080210;
        public static final int property_FileType=0x7f080211;
        public static final int property_FrameRatio=0x7f080212;
        public static final int property_Position=0x7f080213;
        public static final int property_Resolution=0x7f080214;
        public static final int property_VideoFormat=0x7f080215;
        public static final int property_VideoLength=0x7f080216;
        /**
         * The three redeem_*_messsage fields use that exact spelling; code must match it letter
         * for letter.
         */
        public static final int redeem_complete_messsage=0x7f08016c;
        public static final int redeem_error_messsage=0x7f08016d;
        public static final int redeem_messsage=0x7f08016f;
        /**
         * register_* (0x218 to 0x21d) and register_page_* (0x174 to 0x17a) are two sets with
         * matching stems but different IDs. register_email and register_page_email, for example,
         * can hold different text.
         */
        public static final int register_agreement=0x7f080218;
        public static final int register_already_have_account=0x7f080219;
        public static final int register_create_new_account=0x7f08021a;
        public static final int register_description=0x7f08021b;
        public static final int register_email=0x7f08021c;
        public static final int register_page_agreement=0x7f080174;
        public static final int register_page_already_have_account=0x7f080175;
        public static final int register_page_create_new_account=0x7f080176;
        public static final int register_page_description=0x7f080177;
        public static final int register_page_email=0x7f080178;
        public static final int register_page_header=0x7f080179;
        public static final int register_page_password=0x7f08017a;
        public static final int register_password=0x7f08021d;
        /**
         * The register warning pop-up strings run 0x17b to 0x17d, right after the register_page_*
         * entries.
         */
        public static final int register_warning_message_pop_up_please_agree_with_our_terms=0x7f08017b;
        public static final int register_warning_message_pop_up_the_email_account_already_exists=0x7f08017c;
        public static final int register_warning_message_pop_up_the_email_address_or_password=0x7f08017d;
        public static final int renew_package=0x7f08017f;
        /**
         * Index 0x181; need_to_update at 0x13f and root_warning are separate strings.
         */
        public static final int root_warning=0x7f080181;
        public static final int screen_type=0x7f080046;
        public static final int search_hint=0x7f080047;
        /**
         * The search_page_* entries run consecutively, 0x182 to 0x188.
         */
        public static final int search_page_connection_error=0x7f080182;
        public static final int search_page_movie_list=0x7f080183;
        public static final int search_page_movie_with_word=0x7f080184;
        public static final int search_page_other_result=0x7f080185;
        public static final int search_page_search=0x7f080186;
        public static final int search_page_sorry=0x7f080187;
        public static final int search_page_type_to_search=0x7f080188;
        /**
         * share and the share_* fields run 0x189 to 0x18f in a row.
         */
        public static final int share=0x7f080189;
        public static final int share_caption=0x7f08018a;
        public static final int share_description=0x7f08018b;
        public static final int share_link=0x7f08018c;
        public static final int share_name=0x7f08018d;
        public static final int share_picture=0x7f08018e;
        public static final int share_with=0x7f08018f;
        public static final int sign_in_page_about_us=0x7f080190;
        public static final int sign_in_page_contact_us=0x7f080191;
        public static final int sign_in_page_my_list=0x7f080192;
        public static final int sign_in_page_my_package=0x7f080193;
        /**
         * Index 0x21f, just before the str_* run.
         */
        public static final int spinnerURLTitle=0x7f08021f;
        /**
         * The str_* entries run without a gap from 0x7f080222 (str_AboutBody) to 0x7f08025f
         * (str_videotest). 0x25f minus 0x222 is 0x3d, or 61, so the run holds 62 IDs.
         */
        public static final int str_AboutBody=0x7f080222;
        public static final int str_AboutTitle=0x7f080223;
        public static final int str_AddURL=0x7f080224;
        public static final int str_Audio_Animation=0x7f080225;
        public static final int str_Audio_Animation_comment=0x7f080226;
        public static final int str_Audio_volumn=0x7f080227;
        public static final int str_Back_To_Parent=0x7f080228;
        public static final int str_Back_To_Root=0x7f080229;
        /**
         * str_BuildDate and str_BuildDateLable are consecutive (0x22a and 0x22b) but are two
         * separate strings.
         */
        public static final int str_BuildDate=0x7f08022a;
        public static final int str_BuildDateLable=0x7f08022b;
        public static final int str_Cancel=0x7f08022c;
        public static final int str_Deblock_Comment=0x7f08022d;
        public static final int str_Deblock_Title=0x7f08022e;
        public static final int str_Delete=0x7f08022f;
        public static final int str_DeleteFail=0x7f080230;
        public static final int str_DeleteSuccess=0x7f080231;
        public static final int str_DeleteVideoFile=0x7f080232;
        public static final int str_DeleteVideoFileMessage=0x7f080233;
        public static final int str_ErrPlay_FileNotExist=0x7f080234;
        public static final int str_ErrPlay_Message=0x7f080235;
        public static final int str_ErrPlay_Title=0x7f080236;
        public static final int str_FileListTitle=0x7f080237;
        public static final int str_FileProperty=0x7f080238;
        public static final int str_HLS_Dialog_message=0x7f080239;
        public static final int str_HLS_OPTION=0x7f08023a;
        public static final int str_HLS_Summary=0x7f08023b;
        public static final int str_LoadFiles=0x7f08023c;
        public static final int str_LoadTitle=0x7f08023d;
        public static final int str_MAX_Performance=0x7f08023e;
        public static final int str_MAX_Performance_comment=0x7f08023f;
        public static final int str_OK=0x7f080240;
        public static final int str_PlayFromUDP=0x7f080241;
        public static final int str_Render_Comment=0x7f080242;
        public static final int str_Render_Dialog_Title=0x7f080243;
        public static final int str_Render_Title=0x7f080244;
        /**
         * The *_FirstLine entries are ordinary string IDs; nothing here adds them to a list.
         */
        public static final int str_SelSubtitle_FirstLine=0x7f080245;
        public static final int str_SelURL=0x7f080246;
        public static final int str_SelURL_FirstLine=0x7f080247;
        public static final int str_SocketType_Comment=0x7f080248;
        public static final int str_SocketType_Dialog_Title=0x7f080249;
        public static final int str_SocketType_Title=0x7f08024a;
        public static final int str_Threads_Comment=0x7f08024b;
        public static final int str_Threads_Dialog_Title=0x7f08024c;
        public static final int str_Threads_Title=0x7f08024d;
        public static final int str_URL=0x7f08024e;
        public static final int str_Version=0x7f08024f;
        public static final int str_Welcome_Agree=0x7f080250;
        public static final int str_Welcome_Deny=0x7f080251;
        public static final int str_Welcome_Message=0x7f080252;
        public static final int str_Welcome_Title=0x7f080253;
        public static final int str_about=0x7f080254;
        /**
         * Lower-case str_* names sort after the upper-case ones, which is why str_colorRGB8888
         * (0x255) follows str_Welcome_Title (0x253) and str_about (0x254).
         */
        public static final int str_colorRGB8888=0x7f080255;
        public static final int str_colorRGB8888_comment=0x7f080256;
        public static final int str_dolby_effect=0x7f080257;
        public static final int str_err_nosd=0x7f080258;
        public static final int str_err_sdbusy=0x7f080259;
        public static final int str_option=0x7f08025a;
        public static final int str_refresh=0x7f08025b;
        public static final int str_totalFiles=0x7f08025c;
        public static final int str_use_surface_render=0x7f08025d;
        public static final int str_use_surface_render_comment=0x7f08025e;
        public static final int str_videotest=0x7f08025f;
        public static final int subtitle_header=0x7f08019b;
        /**
         * termsAndConditions (0x260) and terms_link (0x261) follow the str_* run directly;
         * title_activity_term (0x26e) and title_activity_terms_and_condition (0x1a6) are separate
         * entries.
         */
        public static final int termsAndConditions=0x7f080260;
        public static final int terms_link=0x7f080261;
        /**
         * The title_activity_* entries fall into three ranges: low ones from 0x48 to 0x50, a
         * middle set from 0x19e to 0x1a6, and a high set from 0x263 to 0x26e.
         */
        public static final int title_activity_advanced_search=0x7f08019e;
        public static final int title_activity_buy_package=0x7f080263;
        public static final int title_activity_category_browse=0x7f080048;
        public static final int title_activity_channel_browse=0x7f080049;
        public static final int title_activity_choose_login=0x7f0801a1;
        public static final int title_activity_device=0x7f0801a2;
        public static final int title_activity_episode_browse=0x7f08004a;
        public static final int title_activity_forgot_password=0x7f080264;
        public static final int title_activity_gallery_fragment=0x7f08004b;
        public static final int title_activity_login=0x7f08004c;
        public static final int title_activity_movie_detail=0x7f080265;
        public static final int title_activity_no_drm_video=0x7f080267;
        public static final int title_activity_order_history=0x7f0801a3;
        public static final int title_activity_package_detail=0x7f080268;
        public static final int title_activity_packages=0x7f080269;
        public static final int title_activity_profile=0x7f08026a;
        public static final int title_activity_redeem=0x7f08026b;
        public static final int title_activity_register=0x7f08026c;
        public static final int title_activity_search_result=0x7f08004d;
        public static final int title_activity_setting=0x7f08026d;
        public static final int title_activity_single_channel_view=0x7f08004e;
        public static final int title_activity_single_package=0x7f0801a4;
        public static final int title_activity_single_sub_browse=0x7f08004f;
        public static final int title_activity_single_video_view=0x7f080050;
        public static final int title_activity_subcategory_list=0x7f0801a5;
        public static final int title_activity_term=0x7f08026e;
        public static final int title_activity_terms_and_condition=0x7f0801a6;
        public static final int title_facebook_login=0x7f080051;
        /**
         * Index 0x26f, the highest string index listed here.
         */
        public static final int title_my_notification=0x7f08026f;
        /**
         * The top_bar_* entries run 0x1a7 to 0x1b3, with no top_bar entry at 0x1a9.
         */
        public static final int top_bar_alacarte=0x7f0801a7;
        public static final int top_bar_buffet=0x7f0801a8;
        public static final int top_bar_hollywood=0x7f0801aa;
        public static final int top_bar_movie_pass=0x7f0801ab;
        public static final int top_bar_movie_ticket=0x7f0801ac;
        public static final int top_bar_my_movie=0x7f0801ad;
        public static final int top_bar_my_profile=0x7f0801ae;
        public static final int top_bar_my_purchase=0x7f0801af;
        public static final int top_bar_my_theater=0x7f0801b0;
        public static final int top_bar_notification=0x7f0801b1;
        public static final int top_bar_offline=0x7f0801b2;
        public static final int top_bar_search=0x7f0801b3;
        /**
         * video_header (0x1b4), audio_header (0x5c) and subtitle_header (0x19b) are three separate
         * strings.
         */
        public static final int video_header=0x7f0801b4;
        public static final int yes=0x7f0801b6;
}
