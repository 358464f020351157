/*
 * Starts the trailer player with the detail's trailer URL, title and thumbnail after logging an
 * analytics event. It does nothing when the trailer URL is null or empty.
 */
package com.dalvitra.hht;

import android.view.View;

import com.dalvitra.hht.utils.CallPlayer;

class WatchTrailerClickListener implements View.OnClickListener {

	final MovieDetail detail;
	
	WatchTrailerClickListener(MovieDetail detail) {
		this.detail = detail;
	}

	public void onClick(View v) {
		if (detail.trailerUrl != null && detail.trailerUrl.length() > 0) {				
			// analytic event watch trailer 
			MixPanelIntegration.trackAction("Watch Trailer", "Button", "Link", "Movie Detail", "Player", "Trailer" ,"Click");
			System.gc();
			CallPlayer.callTrailer(detail,detail.trailerUrl,detail.movieTitle,detail.thumbUrl);
		}
	}

}
