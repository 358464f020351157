/*
 * Dismiss listener whose handler does nothing; it only keeps the runnable reference.
 */
package com.telvinex.osmpA;

import android.content.DialogInterface;

class Player$51$1$3
	implements android.content.DialogInterface.OnDismissListener
{

	Player$51$1$3(Player$51$1 runnable1) {
		this.runnable = runnable1;
	}

	public void onDismiss(DialogInterface dialog) {
	}

	private final Player$51$1 runnable;
}
