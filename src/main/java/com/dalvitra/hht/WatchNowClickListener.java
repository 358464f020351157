/*
 * Handles the watch button in playable cases: it records a watch-now analytics event, then asks
 * the detail screen to start the player for its content id.
 */
package com.dalvitra.hht;

import android.view.View;

class WatchNowClickListener implements View.OnClickListener {

	final MovieDetail detail;
	
	WatchNowClickListener(MovieDetail detail) {
		this.detail = detail;
	}

	public void onClick(View v) {									
		// analytic event watch movie 
		MixPanelIntegration.trackAction("Watch Now", "Button", "Link", "Movie Detail", "Player", "Movie","Click");
		detail.callPlayer(detail.contentId);			
	}

}
