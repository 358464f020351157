/*
 * Negative-button listener that calls the player's onBackPressed.
 */
package com.telvinex.osmpA;

import android.content.DialogInterface;

class Player$51$1$2
	implements android.content.DialogInterface.OnClickListener
{

	Player$51$1$2(Player$51$1 runnable1) {
		this.runnable = runnable1;
	}

	public void onClick(DialogInterface dialog, int which) {
		runnable.task.player.onBackPressed();
	}										

	private final Player$51$1 runnable;
}
