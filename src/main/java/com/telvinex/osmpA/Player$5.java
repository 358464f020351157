/*
 * Handler that dispatches on msg.what. Code 10 re-initialises and plays m_strVideoPath, whether or
 * not m_sdkPlayer is null. When m_sdkPlayer exists, 1 shows and 2 hides the controller, 3
 * refreshes the UI, and 5 rewinds to 0, pauses, shows the controls with the play icon and marks
 * the player paused.
 */
package com.telvinex.osmpA;

import android.os.Handler;
import android.os.Message;

import com.dalvitra.hht.R;

class Player$5 extends Handler {

	Player$5(Player player) {
		this.player = player;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 10) // re-initialize and play
		{
			player.initPlayer(player.m_strVideoPath);
			player.playVideo(player.m_strVideoPath);
		} else {
			if (player.m_sdkPlayer != null) {
				if (msg.what == 1) {
					player.showMediaControllerImpl();
				} else if (msg.what == 2) {
					player.hideControllerImpl();
				} else if (msg.what == 3) {
					player.doUpdateUI();
				} else if (msg.what == 5) {
					// loopFromFinish is raised only for the rewind-and-pause steps and cleared at
					// the end of this branch.
					player.loopFromFinish = true;
					player.m_sdkPlayer.setPosition(0L);
	            	player.m_sdkPlayer.pause();
	            	player.showMediaController();
                    player.m_ibPlayPause.setImageResource(R.drawable.selector_btn_play);
		            player.m_bPaused = true;
		            player.loopFromFinish = false;
				}
			}
		}
	}

	private final Player player;
}
