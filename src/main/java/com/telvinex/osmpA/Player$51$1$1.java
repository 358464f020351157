/*
 * Positive-button listener that requests the first heartbeat token with true and cancels the
 * dialog, without resuming playback.
 */
package com.telvinex.osmpA;

import android.content.DialogInterface;

class Player$51$1$1
	implements android.content.DialogInterface.OnClickListener
{

	Player$51$1$1(Player$51$1 runnable1) {
		this.runnable = runnable1;
	}

	public void onClick(DialogInterface dialog, int which) {
		runnable.task.player.getFirstHeartBeatsToken(true);
	    dialog.cancel();
	}

	private final Player$51$1 runnable;
}
