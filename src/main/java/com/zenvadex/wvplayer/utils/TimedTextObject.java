package com.zenvadex.wvplayer.utils;

/**
 * The text of a subtitle file, as a TimedTextFileFormat parses it and writes it back.
 */
public class TimedTextObject {
}
