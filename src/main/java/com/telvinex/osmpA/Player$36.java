/*
 * Handles a click on one entry of the video, audio or subtitle selection menu. The clicked view's
 * tag holds the entry index, which is mapped to the SDK selection call for this listener's asset
 * type; a processReturnCode result of 1 stops the handler. On success the selected index is
 * recorded on Player, the menu is refreshed, and entries of the other two types that the SDK now
 * reports unavailable are disabled. Unless "no subtitle" was picked, the commit button is then
 * clicked, and the controls are hidden two seconds later.
 */
package com.telvinex.osmpA;

import android.view.View;
import android.widget.TextView;

import com.dalvitra.hht.R;
import com.dalvitra.hht.utils.LogMe;
import com.telvinex.OSMPPlayer.VOOSMPType;

import java.util.Timer;
import java.util.TimerTask;

class Player$36
  implements View.OnClickListener
{
  final Player player;
  /**
   * Menu entry view this listener was created for; it is restyled and marked selected.
   */
  final TextView tv;
  final Player.AssetType type;

  Player$36(Player player, TextView tv, Player.AssetType type) {
    this.player = player;
    this.tv = tv;
    this.type = type;
  }
  
  public void onClick(View view)
  {
    boolean needCommit = true;
    
    // The style is reset before the tag is checked, so even an ignored click restyles the entry.
    tv.setTextAppearance(player.getApplicationContext(), R.style.style_player_textview_general_selector);
    int nIndexpressed = ((Integer)view.getTag()).intValue();
    LogMe.d("", "nIndexpressed = " + nIndexpressed);
    
    // A tag of -3 is ignored: no SDK call, no commit and no hide timer.
    if (nIndexpressed == -3) {
    	return;
    }   
    
    VOOSMPType.VO_OSMP_RETURN_CODE ret;
    
    // A tag of -1 is treated as 0, which becomes selectVideo(-1) for video and selectAudio(0) for
    // audio.
    if (nIndexpressed == -1) {
      nIndexpressed = 0;
    }
    if (type == Player.AssetType.Asset_Video)
    {
      // Video menu positions are one above SDK indexes: position 0 calls selectVideo(-1) and
      // position 3 calls selectVideo(2), and m_nSelectedVideoIndex stores the SDK value.
      if (nIndexpressed == 0) {
        ret = player.m_sdkPlayer.selectVideo(-1);
      } else {
        ret = player.m_sdkPlayer.selectVideo(nIndexpressed - 1);
      }
      
      if (player.abManager.processReturnCode("selectVideo", ret.getValue()) == 1) {
        return;
      }
      player.m_nSelectedVideoIndex = (nIndexpressed - 1);
      player.resetProgramInfoPopupMenu(Player.AssetType.Asset_Video);
      
      tv.setSelected(true);
      player.resetTextAppearance(Player.AssetType.Asset_Video, nIndexpressed);
      
      // Audio and subtitle SDK indexes are used directly as menu positions, while video entries
      // are disabled at i + 1.
      for (int i = 0; i < player.m_sdkPlayer.getAudioCount(); i++)
      {
        if (!player.m_sdkPlayer.isAudioAvailable(i)) {
          player.disableProgramInfoPopupMenu(Player.AssetType.Asset_Audio, i);
        }
      }
      for (int i = 0; i < player.m_sdkPlayer.getSubtitleCount(); i++)
      {
        if (!player.m_sdkPlayer.isSubtitleAvailable(i)) {
          player.disableProgramInfoPopupMenu(Player.AssetType.Asset_Subtitle, i);
        }
      }
    }
    else if (type == Player.AssetType.Asset_Audio)
    {
      ret = player.m_sdkPlayer.selectAudio(nIndexpressed);
      if (player.abManager.processReturnCode("selectAudio", ret.getValue()) == 1) {
        return;
      }
      player.m_nSelectedAudioIndex = nIndexpressed;
      player.resetProgramInfoPopupMenu(Player.AssetType.Asset_Audio);
      tv.setSelected(true);
      player.resetTextAppearance(Player.AssetType.Asset_Audio, nIndexpressed);
      
      for (int i = 0; i < player.m_sdkPlayer.getVideoCount(); i++)
      {
        if (!player.m_sdkPlayer.isVideoAvailable(i)) {
          player.disableProgramInfoPopupMenu(Player.AssetType.Asset_Video, i + 1);
        }
      }
      for (int i = 0; i < player.m_sdkPlayer.getSubtitleCount(); i++)
      {
        if (!player.m_sdkPlayer.isSubtitleAvailable(i)) {
          player.disableProgramInfoPopupMenu(Player.AssetType.Asset_Subtitle, i);
        }
      }
    }
    else if (type == Player.AssetType.Asset_Subtitle)
    {
      player.currentSubtitleTv = tv;
      // A tag of -2 still calls selectSubtitle(0) before subtitles are switched off below.
      if (nIndexpressed == -2) {
        ret = player.m_sdkPlayer.selectSubtitle(0);
      } else {
        ret = player.m_sdkPlayer.selectSubtitle(nIndexpressed);
      }
      if (player.abManager.processReturnCode("selectSubtitle", ret.getValue()) == 1) {
        return;
      }
      // Clicking the subtitle that is already selected returns early, with no commit and no hide
      // timer.
      if (player.m_nSelectedSubtitleIndex != nIndexpressed)
      {
        // -2 means "no subtitle"
        if (nIndexpressed == -2)
        {
          String noneSelected = "noneSelected";
          LogMe.d("", noneSelected);
          player.m_sdkPlayer.enableSubtitle(false);
          player.m_bEnableSubtitle = false;
          // "None" is stored as -1, not -2, so clicking "none" again passes the check above and
          // repeats this branch.
          player.m_nSelectedSubtitleIndex = -1;
          player.currentSubtitleTv = tv;
          player.resetProgramInfoPopupMenu(Player.AssetType.Asset_Subtitle);
          tv.setSelected(true);
          // With needCommit false, the commit button is not clicked.
          needCommit = false;
        }
        else
        {
          player.m_sdkPlayer.enableSubtitle(true);
          player.m_bEnableSubtitle = true;
          player.m_nSelectedSubtitleIndex = nIndexpressed;
          // Clearing initUi makes the next buffer-stop event in Player$3 call fillProgramInfo
          // again.
          player.initUi = false;
          player.resetProgramInfoPopupMenu(Player.AssetType.Asset_Subtitle);
          tv.setSelected(true);
          player.resetTextAppearance(Player.AssetType.Asset_Subtitle, nIndexpressed);

          for (int i = 0; i < player.m_sdkPlayer.getVideoCount(); i++)
          {
            if (!player.m_sdkPlayer.isVideoAvailable(i)) {
              player.disableProgramInfoPopupMenu(Player.AssetType.Asset_Video, i + 1);
            }
          }
          for (int i = 0; i < player.m_sdkPlayer.getAudioCount(); i++)
          {
            if (!player.m_sdkPlayer.isAudioAvailable(i)) {
              player.disableProgramInfoPopupMenu(Player.AssetType.Asset_Audio, i);
            }
          }
        }
      }
      else {
        return;
      }
    }
    
    if (needCommit) {
      // callOnClick runs the commit button's listener right away, before the hide timer is
      // scheduled.
      player.m_tvCommit.callOnClick();
    }
    // Each click creates a new Timer that hides the controls 2000 ms later, then cancels itself.
    final Timer hideTimer = new Timer();
    // Player$36$1 runs on the Timer's background thread two seconds after the click.
    final TimerTask hideTask = new Player$36$1(this);
    hideTimer.schedule(new TimerTask() {
      public void run() {
        try {
          hideTask.run();
        } finally {
          // The cancel in finally ends this click's Timer thread even if hideController throws.
          hideTimer.cancel();
        }
      }
    }, 2000L);
  }
}
