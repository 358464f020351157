/*
 * Clears the pending track selection on the SDK. When processReturnCode returns 0, the video,
 * audio and subtitle indexes are restored from the pre-indexes saved by the last commit in
 * Player$32. The popup menu is then rebuilt to match that committed choice, with the video index
 * offset by one.
 */
package com.telvinex.osmpA;

import android.view.View;

import com.telvinex.OSMPPlayer.VOOSMPType;

class Player$33
  implements View.OnClickListener
{
  final Player player;

  Player$33(Player player) {
    this.player = player;
  }
  
  public void onClick(View view)
  {
    VOOSMPType.VO_OSMP_RETURN_CODE ret = player.m_sdkPlayer.clearSelection();
    if (player.abManager.processReturnCode("clearSelection", ret.getValue()) == 0)
    {
      player.resetTextAppearance();
      
      player.m_nSelectedVideoIndex = player.m_nSelectedVideoPreIndex;            
      player.m_nSelectedAudioIndex = player.m_nSelectedAudioPreIndex;
      player.m_nSelectedSubtitleIndex = player.m_nSelectedSubtitlePreIndex;
      player.initProgramInfoPopupMenu(player.m_nSelectedVideoIndex + 1, player.m_nSelectedAudioIndex, player.m_nSelectedSubtitleIndex);
    }
  }
}
