/*
 * Holds one carousel entry: a name used in logging, an image url, and the uri that decides where a
 * tap goes; the no-argument constructor sets all three to empty strings.
 */
package com.dalvitra.hht.customviews;

public class MktItem {
	String adsName;
	String imgUrl;
	String uri;

	public MktItem(){
		adsName = "";
		imgUrl = "";
		uri = "";
	}

	public MktItem(String adsName, String imgUrl, String uri) {
		this.adsName = adsName;
		this.imgUrl = imgUrl;
		this.uri = uri;
	}
	
	public String getAdsName() {
		return adsName;
	}

	public String getImgUrl() {
		return imgUrl;
	}
	
	public String getUri(){
		return uri;
	}

}
