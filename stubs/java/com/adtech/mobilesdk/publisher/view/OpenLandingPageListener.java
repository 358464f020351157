/*
 * Stand-in for the AdTech mobile SDK (an ad service that can't be had here): only the callback type that is handed over
 * when an ad's landing page is about to open. The stand-in serves no ads, so no page opens.
 */
package com.adtech.mobilesdk.publisher.view;

public interface OpenLandingPageListener {

	interface NonModalLandingPageHandlerCallback {
	}
}
