/*
 * Background task that saves player.pauseTime as the seek position for contentId through Core. It
 * returns 0 when the call completes without an exception and -1 otherwise; onPostExecute only logs
 * the outcome.
 */
package com.telvinex.osmpA;

import com.dalvitra.hht.CustomAsync;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.LogMe;

class Player$48 extends CustomAsync {

	@Override
	protected Integer doInBackground(Void... params) {
		int success = -1;

		long seek = player.pauseTime;

		LogMe.d("SEEK TIME","seek time send: " + seek);
		try {
			// contentId is turned into a String by concatenating it with an empty string.
			Core.Instance().saveSeekPosition(""+player.contentId, seek);
			LogMe.d("SEEK TIME","request function called");
			success = 0;
		} catch (Exception e) {
			LogMe.d("SEEK TIME","Error while requesting to save playback position");
			e.printStackTrace();
		}

		return Integer.valueOf(success);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result != 0) {
			LogMe.d("SEEK TIME","Error while saving playback position");
		} else {
			LogMe.d("SEEK TIME","Playback position saved");
		}
	}
	Player$48(Player player) {
		this.player = player;
	}

	private final Player player;
}
