/*
 * Item click handler for the bitrate list. It maps the tapped row to a video index, selects it and
 * stores it in m_nSelectedVideoIndex, disables unavailable audio and subtitle menu entries, then
 * commits through m_tvCommit.
 */
package com.telvinex.osmpA;

import android.view.View;
import android.widget.AdapterView;

class Player$42
	implements android.widget.AdapterView.OnItemClickListener
{

	Player$42(Player player)
	{
		this.player = player;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		int m = 0;
		position--;
		player.highlight(player.bitrateTableView, player.blistadapter, position);
		
		view.setSelected(true);
		view.setPressed(true);
		view.setActivated(true);

		// the first entry maps to -1, the others shift down by one
		if (position == 0)
			position = -1;
		else
			position--;
		
		// Example: adapter position 1 becomes -1 and position 3 becomes 1, while the highlight
		// uses the once-shifted value.
		player.m_sdkPlayer.selectVideo(position);
		player.m_nSelectedVideoIndex = position;
		
		for (m = 0; m < player.m_sdkPlayer.getAudioCount(); m++)
			if (!player.m_sdkPlayer.isAudioAvailable(m))
				player.disableProgramInfoPopupMenu(Player.AssetType.Asset_Audio, m);
		
		for (m = 0; m < player.m_sdkPlayer.getSubtitleCount(); m++)
			if (!player.m_sdkPlayer.isSubtitleAvailable(m))
				player.disableProgramInfoPopupMenu(Player.AssetType.Asset_Subtitle, m);
	
		player.m_tvCommit.callOnClick();
	}

	private final Player player;

}
