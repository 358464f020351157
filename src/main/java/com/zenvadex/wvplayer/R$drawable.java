/*
 * Integer IDs of drawable resources, passed to calls such as Resources.getDrawable or
 * ImageView.setImageResource. Each value starts with 0x7f02, and the low 16 bits give the entry
 * index. Several names here also appear in R$color or R$id with other values, so using the right
 * class decides which resource a call reaches.
 */
package com.zenvadex.wvplayer;

/**
 * Name order and value order differ. For example, black is 0x7f0201fc but bitrate, just above it,
 * is 0x7f02004f.
 */
public final class R$drawable {
        public static final int audiodown=0x7f020045;
        public static final int barbase=0x7f020048;
        public static final int bitrate=0x7f02004f;
        /**
         * The four entries black, blue, darkgray and graywhite take indices 0x1fc to 0x1ff in a
         * row. They are drawable IDs, not the same-named color IDs in R$color (for example color
         * black is 0x7f0d0022).
         */
        public static final int black=0x7f0201fc;
        public static final int blue=0x7f0201fd;
        public static final int btn_pause_off=0x7f020064;
        public static final int btn_pause_on=0x7f020065;
        public static final int btn_play_off=0x7f020066;
        public static final int btn_play_on=0x7f020067;
        public static final int bubble=0x7f020068;
        public static final int caption=0x7f020071;
        public static final int cc=0x7f020072;
        public static final int ccdown=0x7f020073;
        public static final int cctoggle=0x7f020074;
        public static final int customheader=0x7f0200e4;
        public static final int customshape=0x7f0200e5;
        public static final int darkgray=0x7f0201fe;
        public static final int gear=0x7f0200f5;
        public static final int graywhite=0x7f0201ff;
        public static final int highlight=0x7f020112;
        public static final int list_selector=0x7f02012f;
        /**
         * Frames loader0001 to loader0030 hold consecutive IDs from 0x7f020130 to 0x7f02014d.
         * 0x14d minus 0x130 is 0x1d, or 29, so the run covers 30 entries with no gap. Even so, a
         * frame list built from these IDs depends on that run staying unbroken in the resource
         * table.
         */
        public static final int loader0001=0x7f020130;
        public static final int loader0002=0x7f020131;
        public static final int loader0003=0x7f020132;
        public static final int loader0004=0x7f020133;
        public static final int loader0005=0x7f020134;
        public static final int loader0006=0x7f020135;
        public static final int loader0007=0x7f020136;
        public static final int loader0008=0x7f020137;
        public static final int loader0009=0x7f020138;
        public static final int loader0010=0x7f020139;
        public static final int loader0011=0x7f02013a;
        public static final int loader0012=0x7f02013b;
        public static final int loader0013=0x7f02013c;
        public static final int loader0014=0x7f02013d;
        public static final int loader0015=0x7f02013e;
        public static final int loader0016=0x7f02013f;
        public static final int loader0017=0x7f020140;
        public static final int loader0018=0x7f020141;
        public static final int loader0019=0x7f020142;
        public static final int loader0020=0x7f020143;
        public static final int loader0021=0x7f020144;
        public static final int loader0022=0x7f020145;
        public static final int loader0023=0x7f020146;
        public static final int loader0024=0x7f020147;
        public static final int loader0025=0x7f020148;
        public static final int loader0026=0x7f020149;
        public static final int loader0027=0x7f02014a;
        public static final int loader0028=0x7f02014b;
        public static final int loader0029=0x7f02014c;
        /**
         * Last frame of the run; loading follows right after at 0x7f02014e.
         */
        public static final int loader0030=0x7f02014d;
        /**
         * R$id.loading (0x7f100173) is a view ID, not this drawable, so passing it to a drawable
         * lookup reaches a different resource.
         */
        public static final int loading=0x7f02014e;
        public static final int opatable=0x7f020191;
        public static final int pause=0x7f020195;
        public static final int play=0x7f02019c;
        public static final int player_progress_fill=0x7f02019d;
        /**
         * playpause and playpausesmall are consecutive, 0x19e and 0x19f; pause, play, smallpause
         * and smallplay are separate entries.
         */
        public static final int playpause=0x7f02019e;
        public static final int playpausesmall=0x7f02019f;
        /**
         * progress, progress_background and progress_fill run from 0x1a1 to 0x1a3.
         * player_progress_fill (0x19d) is a separate entry.
         */
        public static final int progress=0x7f0201a1;
        public static final int progress_background=0x7f0201a2;
        public static final int progress_fill=0x7f0201a3;
        /**
         * Index 0x201, beside translucent_background at 0x202 and after the color-named drawables
         * at 0x1fc to 0x1ff.
         */
        public static final int screen_background_black=0x7f020201;
        /**
         * The selector_btn_pause and selector_btn_play IDs (0x1b8, 0x1b9) are distinct from the
         * btn_* on/off IDs at 0x64 to 0x67.
         */
        public static final int selector_btn_pause=0x7f0201b8;
        public static final int selector_btn_play=0x7f0201b9;
        public static final int setting=0x7f0201bd;
        public static final int settingdown=0x7f0201bf;
        /**
         * slider_button and slider_button2 are consecutive, 0x1c4 and 0x1c5, as are thumb and
         * thumb2 at 0x1e1 and 0x1e2.
         */
        public static final int slider_button=0x7f0201c4;
        public static final int slider_button2=0x7f0201c5;
        public static final int smallpause=0x7f0201c6;
        public static final int smallplay=0x7f0201c7;
        public static final int sound=0x7f0201c8;
        public static final int sounddown=0x7f0201cc;
        public static final int soundtrack=0x7f0201cd;
        /**
         * R$id.tensec is 0x7f100212. Only the type byte tells the view ID apart from this
         * drawable.
         */
        public static final int tensec=0x7f0201df;
        public static final int thumb=0x7f0201e1;
        public static final int thumb2=0x7f0201e2;
        /**
         * Index 0x202, the highest listed in this class, even though transparent_* entries further
         * down use lower indices.
         */
        public static final int translucent_background=0x7f020202;
        public static final int transparent_background=0x7f0201ea;
        public static final int transparent_black=0x7f0201eb;
        public static final int transparent_button=0x7f0201ed;
        public static final int transparent_white_background=0x7f0201ee;
        /**
         * volume and volume_button are consecutive, 0x1f4 and 0x1f5.
         */
        public static final int volume=0x7f0201f4;
        public static final int volume_button=0x7f0201f5;
}
