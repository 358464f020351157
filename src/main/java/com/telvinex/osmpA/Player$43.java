/*
 * Click listener that restarts the UI display timer and then applies the Dolby effect setting.
 */
package com.telvinex.osmpA;

import android.view.View;

class Player$43
	implements android.view.View.OnClickListener {
	Player$43(Player player) {
		this.player = player;
	}

	public void onClick(View v) {
		player.resetUIDisplayStartTime();
		player.setDolbyEffect();
	}

	private final Player player;
}
