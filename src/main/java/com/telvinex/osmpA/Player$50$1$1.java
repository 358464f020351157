/*
 * Positive-button listener for the heartbeat dialog. It resumes playback if a player exists and is
 * paused, clears the paused flag, requests the first heartbeat token with true and cancels the
 * dialog.
 */
package com.telvinex.osmpA;

import android.content.DialogInterface;

class Player$50$1$1
	implements android.content.DialogInterface.OnClickListener {

	Player$50$1$1(Player$50$1 runnable1) {
		this.runnable = runnable1;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (
				(runnable.task.player.m_sdkPlayer != null) &&
				(runnable.task.player.m_bPaused)
			) {
			runnable.task.player.m_sdkPlayer.start();
			runnable.task.player.m_bPaused = false;
		}
		runnable.task.player.getFirstHeartBeatsToken(true);
	    dialog.cancel();
	}

	private final Player$50$1 runnable;
}
