/*
 * Channel list click handler that stops the current video and plays the URL at the tapped position
 * in m_lstSelectURL. The position indexes that list directly, with no one-row shift.
 */
package com.telvinex.osmpA;

import android.view.View;
import android.widget.AdapterView;

class Player$45 implements android.widget.AdapterView.OnItemClickListener{

	Player$45(Player player) {
		this.player = player;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		player.stopVideo();
		player.playVideo(player.m_lstSelectURL.get(position));
	}

	private final Player player;
}
