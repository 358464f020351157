/*
 * Integer ID of a menu resource, passed to MenuInflater.inflate.
 */
package com.zenvadex.wvplayer;

public final class R$menu {
        public static final int menu_player=0x7f110000;
}
