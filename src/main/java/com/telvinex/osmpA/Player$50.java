/*
 * Asks Core whether contentId is playable under the heartbeat rules and keeps the returned code.
 * Code 20 pauses playback if it is running and posts Player$50$1 to show the dialog; any other
 * code requests the first heartbeat token directly.
 */
package com.telvinex.osmpA;

import com.dalvitra.hht.CustomAsync;
import com.dalvitra.hht.utils.Core;

class Player$50
extends CustomAsync
{

	@Override
	protected Integer doInBackground(Void... params) {
		int success = -1;
		
		try {
			code = Core.Instance().checkHeartBeatsContentPlayable(""+player.contentId);
			success = 0;
		} catch (Exception e) {
			e.printStackTrace();
			success = -1;
		}
		
		return success;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(this.code == 20) {
			if ((player.m_sdkPlayer != null) && (!player.m_bPaused)){
				player.m_sdkPlayer.pause();
	            player.m_bPaused = true;
			}

			player.runOnUiThread(new Player$50$1(this));
		}else{
			player.getFirstHeartBeatsToken(true);
		}
	}
	Player$50(Player player) {
		this.player = player;
	}

	final Player player;
	/**
	 * Starts at -1, so a failed request falls to the token request branch.
	 */
	int code = -1;
}
