/*
 * Turns app-behaviour events into actions on the player: carry on, pause, stop, or offer a switch
 * of decoding engine, each ending with a message to the user. Subclasses inherit
 * handleBehaviorEvent, which edits the player's fields directly.
 */
package com.telvinex.osmpA;

import android.app.AlertDialog;

import com.dalvitra.hht.R;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.appConfig.AppBehaviorManager.APP_BEHAVIOR_EVENT_ID;
import com.telvinex.appConfig.AppBehaviorManagerDelegate;

abstract class PlayerBehaviorDelegate
implements AppBehaviorManagerDelegate
{
	final Player player;

	PlayerBehaviorDelegate(Player player)
	{
		this.player = player;
	}

    public VOOSMPType.VO_OSMP_RETURN_CODE handleBehaviorEvent(APP_BEHAVIOR_EVENT_ID behaviorEventID, String strComments) {
      // Events not listed here fall through and are ignored; the result is always
      // VO_OSMP_ERR_NONE.
      switch (behaviorEventID) {
      case APP_BEHAVIOR_CONTINUE_PLAY:
        // Clears the stop flag so playback carries on; only a warning is shown.
        this.player.m_appStop = false;

        this.player.AppBehaviorPopMsg("Warning", strComments);
        break;
      case APP_BEHAVIOR_PAUSE_PLAY:
        this.player.m_appStop = false;
        this.player.m_sdkPlayer.pause();
        this.player.showMediaController();
        this.player.m_ibPlayPause.setImageResource(R.drawable.selector_btn_play);
        this.player.m_bPaused = true;

        this.player.AppBehaviorPopMsg("Warning", strComments);
        break;
      case APP_BEHAVIOR_STOP_PLAY:
        this.player.m_appStop = true;
        this.player.stopVideo();
        this.player.uninitPlayer();

        // Checked after uninitPlayer, so the stop report goes out only if the SDK player still
        // exists and hbInit is set; integer division truncates, e.g. 65432 becomes 65.
        if ((this.player.m_sdkPlayer != null) && (this.player.hbInit)) {
          long curPosition = this.player.m_sdkPlayer.getPosition();
          this.player.sendCommand("stop", curPosition / 1000L);
        }
        this.player.AppBehaviorPopMsg("Error", strComments);
        break;
      case APP_BEHAVIOR_SWITCH_ENGINE:
        // Back closes the activity; OK rebuilds the player with software decoders.
        AlertDialog.Builder updDlg = new AlertDialog.Builder(this.player);
        updDlg
          .setIcon(R.drawable.hhd_icon)
          .setTitle("Warning")
          .setMessage(strComments)
          .setOnKeyListener(new PlayerBehaviorDelegateKeyListener(this))
          .setPositiveButton(R.string.str_OK, new PlayerBehaviorDelegateRetryListener(this));
        updDlg.create().show();
      }
      return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }
}
