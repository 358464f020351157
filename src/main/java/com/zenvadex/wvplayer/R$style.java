/*
 * Integer IDs of style and theme resources, used with setTheme, Dialog constructors that take a
 * theme, or TextView.setTextAppearance. Each value starts with 0x7f0a.
 */
package com.zenvadex.wvplayer;

public final class R$style {
        public static final int AppBaseTheme=0x7f0a0001;
        public static final int AppTheme=0x7f0a0002;
        public static final int CustomDialogTheme=0x7f0a0005;
        public static final int CustomWindowTitleBackground=0x7f0a00a8;
        /**
         * Index 0xaa, next to CustomWindowTitleBackground at 0xa8.
         */
        public static final int Dialog_Fullscreen=0x7f0a00aa;
        public static final int VoTitleStyle=0x7f0a00fe;
        /**
         * The four style_player_textview_* IDs are consecutive, 0x147 to 0x14a; each is still
         * applied on its own.
         */
        public static final int style_player_textview_general=0x7f0a0147;
        public static final int style_player_textview_general_highlight=0x7f0a0148;
        public static final int style_player_textview_general_selector=0x7f0a0149;
        public static final int style_player_textview_label=0x7f0a014a;
}
