/*
 * OK handler for the engine-switch warning: tears down the current player and restarts the same
 * video with software video and audio decoders.
 */
package com.telvinex.osmpA;

import android.content.DialogInterface;

import com.telvinex.OSMPPlayer.VOOSMPType;

class PlayerBehaviorDelegateRetryListener implements DialogInterface.OnClickListener
{
    final PlayerBehaviorDelegate delegate;

    PlayerBehaviorDelegateRetryListener(PlayerBehaviorDelegate delegate)
    {
        this.delegate = delegate;
    }

    public void onClick(DialogInterface dialog, int which) {
        delegate.player.stopVideo();
        delegate.player.uninitPlayer();
        // Decoder types are set after uninitPlayer and before initPlayer, so the new player is
        // created with them.
        delegate.player.m_videoDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW;
        delegate.player.m_audioDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW;
        delegate.player.initPlayer(delegate.player.m_strVideoPath);
        delegate.player.playVideo(delegate.player.m_strVideoPath);
        dialog.dismiss();
    }
}
