package com.zenvadex.wvplayer;

public final class R {
}
