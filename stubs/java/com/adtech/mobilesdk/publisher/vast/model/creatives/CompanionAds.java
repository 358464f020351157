/*
 * Stand-in for the AdTech mobile SDK (an ad service that can't be had here): a linear ad's companion banners, with how
 * many of them must be shown. The stand-in serves no ads, so it makes none.
 */
package com.adtech.mobilesdk.publisher.vast.model.creatives;

public class CompanionAds {

	public enum Required {
	}
}
