/*
 * Stand-in for the AdTech mobile SDK (an ad service that can't be had here): the events of an ad pod played by
 * AdtechVideoView.
 */
package com.adtech.mobilesdk.publisher.vast;

import com.adtech.mobilesdk.publisher.vast.model.creatives.CompanionAds;
import com.adtech.mobilesdk.publisher.view.OpenLandingPageListener;

import java.util.List;

public interface VideoViewListener {
	void onAdsPrepared();
	void onAdPodStarted(AdType adType, int numberOfAds);
	void onAdPodProgress(AdType adType, int position, int duration);
	void onLinearAdStarted(AdType adType, List<CompanionView> companions, CompanionAds.Required required);
	void onAdProgressChanged(AdType adType, int position, int duration);
	void onLinearSkipped(AdType adType);
	void onLinearAdStopped(AdType adType);
	void onAdPodStopped(AdType adType);
	boolean shouldInterceptLandingPageOpening(String url,
			OpenLandingPageListener.NonModalLandingPageHandlerCallback callback);
}
