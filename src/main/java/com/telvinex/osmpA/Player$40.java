/*
 * Item click handler for the subtitle list. It highlights the tapped row, then either turns
 * subtitles off for the last entry, or selects that subtitle track. In that second case it also
 * greys out unavailable video and subtitle entries in the program info menu and commits through
 * the commit button.
 */
package com.telvinex.osmpA;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class Player$40
	implements android.widget.AdapterView.OnItemClickListener
{

	Player$40(Player player, ArrayList arraylist)
	{
		this.player = player;
		lstString = arraylist;
	}

	public void onItemClick(AdapterView adapterview, View view, int position, long l)
	{
		// The adapter position is shifted down by one before it is used as both the highlight
		// index and the subtitle index.
		position--;
		player.highlight(player.subTableView, player.listadapter, position);
		view.setSelected(true);
		view.setPressed(true);
		view.setActivated(true);
		// The last string in the list acts as the off choice: with four strings, a shifted
		// position of 3 disables subtitles.
		if (position == lstString.size() - 1) {
			player.m_sdkPlayer.enableSubtitle(false);
		} else {
			int i = 0;
			player.initUi = false;
			
			player.m_sdkPlayer.selectSubtitle(position);
			player.m_sdkPlayer.enableSubtitle(true);
			for (i = 0; i < player.m_sdkPlayer.getVideoCount(); i++)
				if (!player.m_sdkPlayer.isVideoAvailable(i))
					player.disableProgramInfoPopupMenu(Player.AssetType.Asset_Video, i + 1);

			for (i = 0; i < player.m_sdkPlayer.getSubtitleCount(); i++)
				if (!player.m_sdkPlayer.isSubtitleAvailable(i))
					player.disableProgramInfoPopupMenu(Player.AssetType.Asset_Subtitle, i);

			player.m_tvCommit.callOnClick();
		}
	}

	private final Player player;
	private final ArrayList lstString;

}
