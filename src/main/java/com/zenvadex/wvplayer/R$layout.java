/*
 * Integer IDs of layout resources, passed to setContentView or LayoutInflater.inflate. Each value
 * starts with 0x7f03.
 */
package com.zenvadex.wvplayer;

public final class R$layout {
        public static final int activity_main=0x7f030024;
        public static final int activity_player=0x7f03002d;
        public static final int customlistview=0x7f03004c;
        public static final int intro=0x7f030051;
        public static final int list_complex=0x7f030053;
        public static final int list_header=0x7f030054;
        public static final int list_item=0x7f030055;
        /**
         * player (0x7f030086) and activity_player (0x7f03002d) are distinct layouts; inflating one
         * does not give the views of the other.
         */
        public static final int player=0x7f030086;
        public static final int pop=0x7f03008a;
}
