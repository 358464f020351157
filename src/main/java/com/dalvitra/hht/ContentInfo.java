package com.dalvitra.hht;

/**
 * What the ad plugin plays titles in: the picture quality asked for ("HD").
 */
public class ContentInfo {
	private final String quality;

	public ContentInfo(String quality) {
		this.quality = quality;
	}
}
