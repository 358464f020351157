/*
 * Commits the pending track selection on the SDK. When processReturnCode returns 0, the current
 * video, audio and subtitle indexes become the saved pre-indexes that Player$33 restores. The
 * popup menu is then rebuilt, with the video index shifted by one because menu slot 0 maps to
 * selectVideo(-1).
 */
package com.telvinex.osmpA;

import android.view.View;

import com.telvinex.OSMPPlayer.VOOSMPType;

class Player$32
  implements View.OnClickListener
{
  final Player player;

  Player$32(Player player) {
    this.player = player;
  }
  
  public void onClick(View view)
  {
    VOOSMPType.VO_OSMP_RETURN_CODE ret = player.m_sdkPlayer.commitSelection();
    if (player.abManager.processReturnCode("commitSelection", ret.getValue()) == 0)
    {
      player.resetTextAppearance();
      
      player.m_nSelectedVideoPreIndex = player.m_nSelectedVideoIndex;            
      player.m_nSelectedAudioPreIndex = player.m_nSelectedAudioIndex;
      player.m_nSelectedSubtitlePreIndex = player.m_nSelectedSubtitleIndex;
      player.initProgramInfoPopupMenu(player.m_nSelectedVideoIndex + 1, player.m_nSelectedAudioIndex, player.m_nSelectedSubtitleIndex);
    }
  }
}
