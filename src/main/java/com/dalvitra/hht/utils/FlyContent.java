/*
 * Holds the data for one row cell. FlyAdapter.getItem fills a fresh instance per position with the
 * id, category or child name, episode count, "see all", series, restriction and playability flags,
 * and the banner link split into type and target. Fields left unset keep their defaults, and
 * readers treat those as absent.
 */
package com.dalvitra.hht.utils;

import android.util.Log;

public class FlyContent {
	private String category = null;
	/**
	 * Boxed so getContentId returns null until a setter or the four-argument constructor sets it.
	 */
	private Integer contentId = null;
	private String thumbnailUrl = null;
	private int episodeCount = 0;
	private boolean hasSubcategory = false;
	private boolean isSeeAll = false;
	private int contentType = 0;
	private int DRMType = 0;
	private boolean timeout = false;
	/**
	 * True by default; FlyAdapter sets it false only after a failed load.
	 */
	private boolean hasContent = true;
	private boolean playable = false;
	private boolean restricted = false;
	private String restrictMessage;
	private boolean isSeries = false;
	/**
	 * Both stay empty unless a banner link with a colon was split into type and target.
	 */
	private String link = "";
	private String linkType = "";
	private int ads;

	public FlyContent() {
		
	}

	/**
	 * Sets only these four fields; this constructor is the only place thumbnailUrl gets a value.
	 */
	public FlyContent(String category, int contentId, String thumbUrl, int episodeCount) {
		this.category = category;
		this.contentId = contentId;
		this.thumbnailUrl = thumbUrl;
		this.episodeCount = episodeCount;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Integer getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/**
	 * Boxed on return, so it is 0, never null, when unset.
	 */
	public Integer getEpisodeCount() {
		return episodeCount;
	}

	public void setEpisodeCount(int count) {
		this.episodeCount = count;
	}

	public boolean hasSubcategory() {
		return hasSubcategory;
	}

	public void setHasSubcategory(boolean b) {
		this.hasSubcategory = b;
	}

	public boolean isSeeAll() {
		return isSeeAll;
	}

	public void setSeeAll(boolean b) {
		this.isSeeAll = b;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int newType) {
		this.contentType = newType;
	}
	
	public void setDRMType(int DRM) {
		this.DRMType = DRM;
	}

	public boolean isHasContent() {
		return hasContent;
	}

	public void setHasContent(boolean hasContent) {
		this.hasContent = hasContent;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}
	
	public boolean isPlayable() {
		return playable;
	}
	
	public void setPlayable(boolean playable) {
		this.playable = playable;
	}

	public boolean isRestricted() {
		// Logs under the RESTRICT tag with the content id on every call, so frequent callers
		// produce one log line each.
		Log.w("RESTRICT",contentId+" is "+ (restricted ? "RESTRICTED" : "not restricted"));
		return restricted;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	public String getRestrictMessage() {
		return restrictMessage;
	}

	public void setRestrictMessage(String restrictMessage) {
		this.restrictMessage = restrictMessage;
	}

	public boolean isSeries() {
		return isSeries;
	}

	public void setSeries(boolean isSeries) {
		this.isSeries = isSeries;
	}
	
	public void setAds(int ads) {
		this.ads = ads;
	}

}
