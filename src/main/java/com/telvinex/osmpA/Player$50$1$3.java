/*
 * Dismiss listener for the heartbeat dialog; its handler does nothing and it only keeps the
 * runnable reference.
 */
package com.telvinex.osmpA;

import android.content.DialogInterface;

class Player$50$1$3
	implements android.content.DialogInterface.OnDismissListener {

	Player$50$1$3(Player$50$1 runnable1) {
		this.runnable = runnable1;
	}

	public void onDismiss(DialogInterface dialog) {
	}

	private final Player$50$1 runnable;
}
