/*
 * Dialog click listener holding a player reference; its click handler performs no action.
 */
package com.telvinex.osmpA;

import android.content.DialogInterface;

class Player$46 implements DialogInterface.OnClickListener {

	Player$46(Player player) {
		this.player = player;
	}

	public void onClick(DialogInterface dialog, int which) {
	}										

	private final Player player;
}
