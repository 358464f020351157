/*
 * Item click handler for the audio track list. It highlights the row, selects the audio track at
 * the shifted position and records it in m_nSelectedAudioIndex. It then disables menu entries for
 * unavailable video and audio tracks and fires the commit button's click.
 */
package com.telvinex.osmpA;

import android.view.View;
import android.widget.AdapterView;

class Player$41
	implements android.widget.AdapterView.OnItemClickListener
{

	Player$41(Player player)
	{
		this.player = player;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// The same one-row offset as in the other track lists.
		position--;
		player.highlight(player.soundtrackTableView, player.soundtrackAdapter, position);
		view.setSelected(true);
		view.setPressed(true);
		view.setActivated(true);
		int i = 0;
		player.initUi = false;
		player.m_sdkPlayer.selectAudio(position);
		player.m_nSelectedAudioIndex = position;
		for (i = 0; i < player.m_sdkPlayer.getVideoCount(); i++)
			if (!player.m_sdkPlayer.isVideoAvailable(i))
				player.disableProgramInfoPopupMenu(Player.AssetType.Asset_Video, i + 1);

		for (i = 0; i < player.m_sdkPlayer.getAudioCount(); i++)
			if (!player.m_sdkPlayer.isAudioAvailable(i))
				player.disableProgramInfoPopupMenu(Player.AssetType.Asset_Audio, i);
		
		player.m_tvCommit.callOnClick();
	}

	private final Player player;

}
