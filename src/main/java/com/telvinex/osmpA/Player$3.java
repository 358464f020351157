/*
 * Handles asynchronous events from the OSMP player SDK for the owning Player activity. Nearly
 * every event is first passed to player.abManager.processEvent with its id and two integer params,
 * and some cases then update widgets such as the loading icon, the buffering text, the seek bar's
 * secondary progress and the play/pause image. Open-finished starts playback, buffer start and
 * stop toggle the loading indicator and run one-time setup, and a hardware-decoder status that
 * processEvent answers with 0 restarts playback from m_strVideoPath. The Player flags firstRun,
 * initUi, hbInit and isCodecSupport keep the one-shot steps from repeating.
 */
package com.telvinex.osmpA;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.dalvitra.hht.R;
import com.dalvitra.hht.utils.LogMe;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPSEIPicTiming;
import com.telvinex.OSMPPlayer.VOOSMPType;

class Player$3
  implements VOCommonPlayerListener
{
  /**
   * Activity whose fields and methods every callback reads and changes; it is set once in the
   * constructor.
   */
  final Player player;

  Player$3(Player player) {
    this.player = player;
  }
  
  /**
   * Every path returns VO_OSMP_ERR_NONE to the SDK, including the early exit after a failed start.
   */
  public VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID eventId, int param1, int param2, Object obj)
  {
      switch (eventId)
      {
        case VO_OSMP_CB_PLAY_COMPLETE:
        {
            // abManager sees the completion before message 5 is posted to player.handler, which
            // processes it from its own queue after this callback returns.
            player.abManager.processEvent(eventId.getValue(), param1, param2, null);
            player.handler.sendEmptyMessage(5);
            break;
        }
        case VO_OSMP_CB_VIDEO_RENDER_START:
        {
            TimeCal.printTime("Receive VideoRenderStart <---");
            break;
        }
        case VO_OSMP_SRC_CB_CONNECTING:
        case VO_OSMP_CB_SEEK_COMPLETE:
        case VO_OSMP_CB_DEBLOCK:
        case VO_OSMP_SRC_CB_BA_HAPPENED:
        case VO_OSMP_SRC_CB_DOWNLOAD_FAIL_WAITING_RECOVER:
        case VO_OSMP_SRC_CB_DOWNLOAD_FAIL_RECOVER_SUCCESS:
        {
            player.abManager.processEvent(eventId.getValue(), param1, param2, null);
            break;
        }
        case VO_OSMP_CB_VIDEO_STOP_BUFFER:
        case VO_OSMP_CB_AUDIO_STOP_BUFFER:
        {
            player.abManager.processEvent(eventId.getValue(), param1, param2, null);
            // Buffering has ended, so both the loading icon and the percentage text are hidden.
            player.m_loading_icon.setVisibility(View.INVISIBLE);
            player.m_tvLoadingProgress.setVisibility(View.INVISIBLE);
            // fillProgramInfo runs only on the first buffer stop; Player$36 clears initUi when a
            // subtitle is picked, so the next buffer stop fills program info again.
            if (!player.initUi)
            {
                player.fillProgramInfo();
                player.initUi = true;
            }
            LogMe.d("HB", "hbInit: " + player.hbInit + ", isMovie: " + player.isMovie);
            // heartbeats are started once, and only for movies
            if (!player.hbInit && player.isMovie)
            {
                player.hbInit = true;
                player.initHeartBeats();
            }
            break;
        }
        case VO_OSMP_CB_VIDEO_START_BUFFER:
        case VO_OSMP_CB_AUDIO_START_BUFFER:
        {
            player.abManager.processEvent(eventId.getValue(), param1, param2, null);
            player.m_loading_icon.setVisibility(View.VISIBLE);
            // The resume offset is applied only once, on the first buffer start: startTime is
            // multiplied by 1000, so startTime 90 gives setPosition(90000).
            if (player.firstRun)
            {
                player.m_sdkPlayer.setPosition(player.startTime * 1000L);
                player.firstRun = false;
            }
            break;
        }
        case VO_OSMP_CB_ANALYTICS_INFO:
        {
            // This is the only case that hands obj on to abManager; every other case passes null.
            player.abManager.processEvent(eventId.getValue(), param1, param2, obj);
            break;
        }
        case VO_OSMP_CB_CODEC_NOT_SUPPORT:
        {
            // already decoding in software with the VOME2 engine
            if ((player.m_videoDecoderType == VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW) && (player.m_audioDecoderType == VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW) && (player.m_eEngineType == VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER))
            {
                // When video and audio both decode in software on the VOME2 engine, this fixed
                // event code is sent in place of the SDK's own id.
                player.abManager.processEvent(-1979711487, param1, param2, null);
                break;
            }
            else if(player.isCodecSupport == true)
            { 
                // The flag is cleared before forwarding, so later codec reports are dropped while
                // it stays false.
                player.isCodecSupport = false;
                player.abManager.processEvent(eventId.getValue(), param1, param2, null);
            }
            break;
        }
        case VO_OSMP_CB_ERROR:
        case VO_OSMP_SRC_CB_DOWNLOAD_FAIL:
        case VO_OSMP_SRC_CB_DRM_FAIL:
        case VO_OSMP_SRC_CB_CONNECTION_FINISHED:
        case VO_OSMP_SRC_CB_DOWNLOAD_STATUS:
        case VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR:
        case VO_OSMP_SRC_CB_CONNECTION_REJECTED:
        case VO_OSMP_SRC_CB_DRM_NOT_SECURE:
        case VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL:
        case VO_OSMP_SRC_CB_CONNECTION_TIMEOUT:
        case VO_OSMP_SRC_CB_CONNECTION_LOSS:
        case VO_OSMP_CB_LICENSE_FAIL:
        {
            player.abManager.processEvent(eventId.getValue(), param1, param2, null);
            break;
        }
        
        case VO_OSMP_CB_HW_DECODER_STATUS: 
        {
            // A processEvent result of 0 tears down and reopens the same path, in the order stop,
            // uninit, play; any other result leaves playback running.
            if (player.abManager.processEvent(eventId.getValue(), param1, param2, null) == 0) {
              player.stopVideo();
              player.uninitPlayer();
              player.playVideo(player.m_strVideoPath);
            }
            break;
        }
        
      case VO_OSMP_CB_VIDEO_ASPECT_RATIO:
      {
          player.abManager.processEvent(eventId.getValue(), param1, param2, null);
          // param1 is read as the aspect-ratio code.
          player.m_nAspectRatio = VOOSMPType.VO_OSMP_ASPECT_RATIO.valueOf(param1);
          break;
      }
        case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO:
        case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR:
        case VO_OSMP_SRC_CB_ADAPTIVE_STREAM_WARNING:
        {
            player.abManager.processEvent(eventId.getValue(), param1, param2, null);
            break;
        }
        case VO_OSMP_SRC_CB_OPEN_FINISHED:
        {
            TimeCal.printTime("Async Open Finished <---");
            // param1 carries the open result, and only success starts playback; failures are just
            // forwarded.
            if (param1 == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue())
            {
                player.abManager.processEvent(eventId.getValue(), param1, param2, null);
                TimeCal.printTime("Start --->");
                VOOSMPType.VO_OSMP_RETURN_CODE playerRetCode = player.m_sdkPlayer.start();
                TimeCal.printTime("Start <---");
                // A result of 1 abandons the rest of the setup, so position, duration, m_bStoped
                // and the button image are left unchanged.
                if (player.abManager.processReturnCode("Player start", playerRetCode.getValue()) == 1)
                    return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
                
                // The casts narrow the SDK's long position and duration to int.
                player.m_nPos = (int) player.m_sdkPlayer.getPosition();
                player.m_nDuration = (int) player.m_sdkPlayer.getDuration();
                player.updatePosDur();

                player.m_bStoped = false;
                // The button shows the pause image because playback is now running.
                player.m_ibPlayPause.setImageResource(R.drawable.selector_btn_pause);
            }else
            {
                player.abManager.processEvent(eventId.getValue(), param1, param2, null);
            }
            break;
        }
        case VO_OSMP_SRC_CB_SEEK_COMPLETE:
        {
            player.abManager.processEvent(eventId.getValue(), param1, param2, null);
            TimeCal.printTime("Receive Source Seek Complete <---");
            break;
        }
        case VO_OSMP_CB_VIDEO_SIZE_CHANGED:
        {
            player.abManager.processEvent(eventId.getValue(), param1, param2, null);
            player.m_nVideoWidth = param1;
            player.m_nVideoHeight = param2;

            DisplayMetrics dm = new DisplayMetrics();
            player.getWindowManager().getDefaultDisplay().getMetrics(dm);

            // m_nZoom 1 reapplies pan-and-scan for the new video size and 2 ends it; other values
            // leave the view as it is.
            if(player.m_nZoom == 1)
                player.doPanScan();
            else if(player.m_nZoom == 2)
                player.endPanScan();

            break;
        }
        case VO_OSMP_CB_SEI_INFO:
        {
            if (param1 == VOOSMPType.VO_OSMP_SEI_INFO_FLAG.VO_OSMP_SEI_INFO_PIC_TIMING.getValue())
            {
                if (obj == null)
                    break;
                VOOSMPSEIPicTiming pSEIInfo = (VOOSMPSEIPicTiming) obj;
            }
            break;
        }
        case VO_OSMP_SRC_CB_PD_DOWNLOAD_POSITION:
        {
            player.abManager.processEvent(eventId.getValue(), param1, param2, null);
            // Values of 99 and above draw a full bar, so 99 gives 100, while 42 gives 42.
            if (param1 >= 99)
                player.m_sbMain.setSecondaryProgress(100);
            else
                player.m_sbMain.setSecondaryProgress(param1);
            break;
        }
        case VO_OSMP_SRC_CB_PD_BUFFERING_PERCENT:
        {
            player.abManager.processEvent(eventId.getValue(), param1, param2, null);
            // The same 99 threshold hides the loading widgets; below it the text shows the
            // percentage, for example "42%".
            if (param1 >= 99) {
                player.m_tvLoadingProgress.setVisibility(View.INVISIBLE);
                player.m_loading_icon.setVisibility(View.INVISIBLE);
            } else {
                player.m_tvLoadingProgress.setVisibility(View.VISIBLE);
                player.m_loading_icon.setVisibility(View.VISIBLE);
                player.m_tvLoadingProgress.setText(Integer.toString(param1) + "%");
            }
            break;
        }
        case VO_OSMP_SRC_CB_PROGRAM_CHANGED:
        {
            player.abManager.processEvent(eventId.getValue(), param1, param2, null);
            
            player.m_sdkPlayer.getAudioProperty(0);
            break;
        }
        case VO_OSMP_SRC_CB_PROGRAM_RESET:
        {
            player.abManager.processEvent(eventId.getValue(), param1, param2, null);
            
            player.m_sdkPlayer.getAudioProperty(0);
            break;
        }

        case VO_OSMP_SRC_CB_RTSP_ERROR: 
        {
          player.abManager.processEvent(eventId.getValue(), param1, param2, null);
          break;
        }
        
        case VO_OSMP_SRC_CB_NOT_APPLICABLE_MEDIA:        
        {
            // This event is not forwarded to abManager; it only shows a short toast on the
            // application context.
            Toast.makeText(player.getApplicationContext(), "Network is not available now", Toast.LENGTH_SHORT).show();
            break;
        }
        default:
            break;
      }    
      return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
  }
  
  /**
   * Synchronous callbacks are acknowledged with VO_OSMP_ERR_NONE and take no action.
   */
  public VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID eventId, int param1, int param2, Object obj)
  {
    return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
  }
}
