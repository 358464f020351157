/*
 * Integer view and menu-item IDs, passed to findViewById, or compared against View.getId() or
 * MenuItem.getItemId() in handlers. Each value starts with 0x7f10. Because the fields are
 * compile-time constants, they may appear as case labels in a switch.
 */
package com.zenvadex.wvplayer;

/**
 * Several names here match names in other classes (action_settings, loading, ok, tensec) but carry
 * different values. Comparing a view's ID against R$string.ok instead of R$id.ok would not match.
 */
public final class R$id {
        /**
         * R$string.action_settings is 0x7f08003c. The ID here, 0x7f100355, has the highest index
         * in this class.
         */
        public static final int action_settings=0x7f100355;
        /**
         * bitrateButton (0x311) and bitrate_button (0x315) are two separate IDs despite the
         * similar names. A lookup with the wrong one returns whatever view carries it, or null
         * from findViewById.
         */
        public static final int bitrateButton=0x7f100311;
        public static final int bitrate_button=0x7f100315;
        public static final int bottomBG=0x7f100210;
        public static final int bottom_ui=0x7f10020c;
        public static final int button1=0x7f1001f4;
        public static final int caption_button=0x7f100313;
        /**
         * cctest, cctest2 and cctest3 are consecutive, 0x1d0 to 0x1d2.
         */
        public static final int cctest=0x7f1001d0;
        public static final int cctest2=0x7f1001d1;
        public static final int cctest3=0x7f1001d2;
        public static final int controller=0x7f10020b;
        public static final int done=0x7f100223;
        public static final int downArrows=0x7f100308;
        public static final int ibPlayPause=0x7f100316;
        /**
         * The list_* title/caption IDs run 0x1f8 to 0x1fb.
         */
        public static final int list_complex_caption=0x7f1001f9;
        public static final int list_complex_title=0x7f1001f8;
        public static final int list_header_title=0x7f1001fa;
        public static final int list_item_title=0x7f1001fb;
        /**
         * listView1 is 0x16c, but listView2 and listView3 are 0x1ce and 0x1cf, so the numeric
         * suffix does not follow the value.
         */
        public static final int listView1=0x7f10016c;
        public static final int listView2=0x7f1001ce;
        public static final int listView3=0x7f1001cf;
        /**
         * Not the same value as R$drawable.loading (0x7f02014e).
         */
        public static final int loading=0x7f100173;
        public static final int lv=0x7f100327;
        public static final int movie_poster=0x7f100220;
        public static final int new_interface=0x7f10020a;
        public static final int offLine_subtitleText=0x7f1000e9;
        /**
         * R$string.ok is 0x7f080143, a string ID, not this view ID.
         */
        public static final int ok=0x7f1001cd;
        public static final int playBottomButton=0x7f100310;
        public static final int receiveText=0x7f100307;
        public static final int rmbps=0x7f100306;
        public static final int sbMain=0x7f10030e;
        /**
         * sendtext (0x30a) and receiveText (0x307) differ in case style. The exact spelling must
         * be used because field names are case sensitive.
         */
        public static final int sendtext=0x7f10030a;
        public static final int seeker=0x7f1000ea;
        public static final int smbps=0x7f100309;
        public static final int speedbg=0x7f100305;
        public static final int start=0x7f10002b;
        public static final int svMain=0x7f1000e8;
        /**
         * Same name as R$drawable.tensec (0x7f0201df); this one has the 0x10 type byte.
         */
        public static final int tensec=0x7f100212;
        public static final int title_frame=0x7f100221;
        public static final int title_name=0x7f100222;
        public static final int tlTop=0x7f10030c;
        public static final int top_ui=0x7f10021f;
        /**
         * tvCurrentTime (0x30d), sbMain (0x30e) and tvTotalTime (0x30f) are consecutive.
         */
        public static final int tvCurrentTime=0x7f10030d;
        public static final int tvTotalTime=0x7f10030f;
        public static final int upArrows=0x7f10030b;
        public static final int url=0x7f1001f3;
        public static final int voice_button=0x7f100314;
        public static final int volumeBase=0x7f10021c;
        public static final int volumeButton=0x7f100312;
        public static final int volumebar=0x7f10021d;
}
