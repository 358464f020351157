/*
 * Click listener that toggles the channel list. When the list is invisible, it shows it, switches
 * the panel to the on background and fills the list. Otherwise it hides the list and sets the off
 * background.
 */
package com.telvinex.osmpA;

import android.view.View;

import com.dalvitra.hht.R;

class Player$44 implements android.view.View.OnClickListener {

	Player$44(Player player) {
		this.player = player;
	}

	public void onClick(View v) {
		// The display timer is reset on every click, before either branch.
		player.resetUIDisplayStartTime();
		if (player.m_lvChannel.getVisibility() == View.INVISIBLE) {
			player.m_lvChannel.setVisibility(View.VISIBLE);
			player.m_rlChannel.setBackgroundResource(R.drawable.bg_player_left_channel_on);
			player.fillChannelListContent();
		} else {
			player.m_lvChannel.setVisibility(View.INVISIBLE);
			player.m_rlChannel.setBackgroundResource(R.drawable.bg_player_left_channel_off);
		}
	}

	private final Player player;
}
