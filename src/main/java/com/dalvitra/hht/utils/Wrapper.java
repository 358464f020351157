package com.dalvitra.hht.utils;

/**
 * An API answer as UseWebApi reads it (LOWER_CASE_WITH_UNDERSCORES): "url" and "message" of a 412
 * update answer, and the server's "broadcast" notice.
 */
public class Wrapper {

	private String url;
	private String message;
	private BraodcastObject broadcast;

	public String getUrl() { return url; }
	public String getMessage() { return message; }
	public BraodcastObject getBroadcast() { return broadcast; }
}
