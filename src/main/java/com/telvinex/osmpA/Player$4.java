/*
 * Listener shared by the main progress bar and the volume bar, which tells them apart by comparing
 * the seek bar against the player's fields. While the main bar is dragged, it only updates the
 * time label and raises m_bTrackProgressing; the seek itself happens on release. For the volume
 * bar, a drag flag is set on touch start and cleared on release, and it decides whether progress
 * changes write the music stream volume.
 */
package com.telvinex.osmpA;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.dalvitra.hht.utils.LogMe;
import com.telvinex.OSMPPlayer.VOOSMPType;

class Player$4 implements SeekBar.OnSeekBarChangeListener {

	Player$4(Player player) {
		this.player = player;
	}

	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromTouch) {
		try {
			if (seekbar == player.m_sbMain) {
				long duration = player.m_sdkPlayer.getDuration();
				// Progress is read as a percentage of the duration: 25 with a 200000 ms duration
				// gives 50000 ms, and 50 seconds goes to the label.
				long newPosition =  progress * duration / 100L;
				String newTime = player.formatTime(newPosition / 1000);
				player.m_tvCurrentTime.setText(newTime);
			} else if (seekbar == player.volumebar) {
				AudioManager audioManager = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
				int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				int maxVolume = audioManager .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				
				// Volume is scaled in tenths of the maximum: progress 5 with a maximum of 15 gives
				// 75 / 10 = 7.
				curVolume = progress * maxVolume / 10;
				// Volume is written only while the user drags the bar, so progress changes made in
				// code leave the system volume alone.
				if (player.volumeBarDrag) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress * maxVolume / 10, AudioManager.FLAG_SHOW_UI);
				}
			} 
		} catch (Exception e) {
		}
		 		
	}

	/**
	 * Any seek bar other than the main one is taken to be the volume bar.
	 */
	public void onStartTrackingTouch(SeekBar seekbar) {
		if (seekbar == player.m_sbMain) {
			player.m_bTrackProgressing = true;
		} else
			player.volumeBarDrag = true;
	}

	public void onStopTrackingTouch(SeekBar seekbar) {
		if (seekbar == player.m_sbMain) {
			
			int progress = seekbar.getProgress();
			int max = seekbar.getMax();
			long seekPos = 0L;
			if (player.m_sdkPlayer != null) {
				player.m_bTrackProgressing = false;
				int maxPos = (int) player.m_sdkPlayer.getMaxPosition();
				int minPos = (int) player.m_sdkPlayer.getMinPosition();

				player.m_nDuration = (maxPos - minPos);
				// Fall back to the reported duration when the position range is empty
				if (player.m_nDuration <= 0) {
					player.m_nDuration = (int) player.m_sdkPlayer.getDuration();
				}
				// Example: progress 30 of max 100 over a position range of 10000 to 70000 gives 30
				// * 60000 / 100 + 10000 = 28000.
				seekPos = progress * player.m_nDuration / max + minPos;
				
				if (player.m_sdkPlayer != null) {
					TimeCal.printTime("SetPos --->");
					if (player.m_sdkPlayer.getSEIInfo(player.m_sdkPlayer.getPosition(), 
							VOOSMPType.VO_OSMP_SEI_INFO_FLAG.VO_OSMP_SEI_INFO_PIC_TIMING) == null) {
					}
					player.m_sdkPlayer.setPosition(seekPos);
					LogMe.d("SEEK TIME", "seek position (raw): " + seekPos);

					// The seek is also reported as a command in whole seconds once heartbeats are
					// initialised.
					if (player.hbInit) {
						player.sendCommand("seek", (seekPos / 1000));
					}
					
					TimeCal.printTime("SetPos <---");
				}
			}
		} else {
			player.volumeBarDrag = false;
		}
	}

	private final Player player;
}
