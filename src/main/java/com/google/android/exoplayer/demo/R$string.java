/*
 * Maps string resource names to the integer IDs that getString, setText and similar calls resolve
 * to localized text. The values fall within 0x7F08xxxx. Fields are sorted by name rather than by
 * number, so a field's position does not show its value.
 */
package com.google.android.exoplayer.demo;

public final class R$string {
   /**
    * Off and the lowercase off are separate constants with different values, 2131230803 and
    * 2131231042, because Java names are case-sensitive. Picking the wrong one resolves a different
    * string.
    */
   public static final int Off = 2131230803;
   /**
    * 2131230775 is 0x7F080037, so the package is 0x7F, the type is 0x08 and the entry is 55. This
    * is the smallest value here.
    */
   public static final int action_cartoon = 2131230775;
   public static final int action_menu = 2131230776;
   public static final int action_movie = 2131230777;
   public static final int action_music = 2131230778;
   public static final int action_search = 2131230779;
   public static final int action_settings = 2131230780;
   public static final int action_tv = 2131230781;
   public static final int action_variety = 2131230782;
   public static final int audio = 2131231192;
   public static final int audioHeader = 2131230811;
   public static final int auto = 2131230813;
   public static final int bitrateHeader = 2131230814;
   public static final int done = 2131230837;
   /**
    * The error_ entries that follow form a consecutive run from 2131231216 to 2131231222, directly
    * after this field's 2131231215.
    */
   public static final int enable_background_audio = 2131231215;
   public static final int error_drm_not_supported = 2131231216;
   public static final int error_drm_unknown = 2131231217;
   public static final int error_drm_unsupported_scheme = 2131231218;
   public static final int error_instantiating_decoder = 2131231219;
   public static final int error_no_decoder = 2131231220;
   public static final int error_no_secure_decoder = 2131231221;
   public static final int error_querying_decoders = 2131231222;
   public static final int language = 2131230892;
   public static final int logging = 2131231230;
   public static final int logging_normal = 2131231231;
   public static final int logging_verbose = 2131231232;
   public static final int menu = 2131230786;
   public static final int menu_header = 2131230787;
   public static final int modifier = 2131230788;
   public static final int off = 2131231042;
   public static final int place_holder_description = 2131230789;
   public static final int retry = 2131231262;
   public static final int screen_type = 2131230790;
   public static final int search_hint = 2131230791;
   public static final int storage_permission_denied = 2131231265;
   public static final int subHeader = 2131231130;
   public static final int text = 2131231330;
   public static final int title_activity_category_browse = 2131230792;
   public static final int title_activity_channel_browse = 2131230793;
   public static final int title_activity_episode_browse = 2131230794;
   public static final int title_activity_gallery_fragment = 2131230795;
   public static final int title_activity_login = 2131230796;
   public static final int title_activity_search_result = 2131230797;
   public static final int title_activity_single_channel_view = 2131230798;
   public static final int title_activity_single_sub_browse = 2131230799;
   public static final int title_activity_single_video_view = 2131230800;
   public static final int title_facebook_login = 2131230801;
   /**
    * video holds the largest value in this class, 2131231345, which is 0x7F080271.
    */
   public static final int video = 2131231345;
}
