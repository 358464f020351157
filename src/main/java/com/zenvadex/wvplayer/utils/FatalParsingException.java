package com.zenvadex.wvplayer.utils;

/**
 * Thrown by a TimedTextFileFormat when a subtitle file can't be parsed.
 */
public class FatalParsingException extends Exception {

	public FatalParsingException(String message) {
		super(message);
	}
}
