/*
 * Integer IDs of array resources for lookups such as Resources.getStringArray; every value here
 * starts with 0x7f0c.
 */
package com.zenvadex.wvplayer;

public final class R$array {
        public static final int entries_list_lang=0x7f0c0000;
        public static final int entries_list_refresh_interval=0x7f0c0001;
        public static final int entries_media_quality=0x7f0c0002;
        public static final int entryvalues_list_lang=0x7f0c0003;
        public static final int menu_drawer=0x7f0c0004;
}
