package com.dalvitra.hht.utils;

/**
 * The "broadcast" notice the server may add to an answer: keys "id", "title", "message", "type", "url".
 */
public class BraodcastObject {

	private String id;
	private String title;
	private String message;
	private int type;
	private String url;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getMessage() { return message; }
	public int getType() { return type; }
	public String getUrl() { return url; }
}
