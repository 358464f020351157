/*
 * Integer ID of a boolean resource, passed to lookups such as Resources.getBoolean.
 */
package com.zenvadex.wvplayer;

public final class R$bool {
        public static final int isTablet=0x7f0b0002;
}
