// Stand-in for the OSMP player SDK (a video player engine and renderer that can't be had): a plain
// player that opens an HLS playlist (http, https or file URL), reads its video, audio and subtitle
// tracks and its length, keeps a playback clock, and reports open finished, render start (playback
// begins), play complete and source errors to its listener. It decodes nothing and draws no frames.
package com.telvinex.OSMPPlayerImpl;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VOCommonPlayerImpl implements VOCommonPlayer
{
	private static final VO_OSMP_RETURN_CODE OK = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;

	private VOCommonPlayerListener listener;
	private boolean inited, opened, rendered, suspended, live;
	private VO_OSMP_STATUS status = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
	// property values per track: video {id, resolution, bitrate}, audio and subtitle {name, language}
	private final ArrayList<Object[]> videos = new ArrayList<Object[]>();
	private final ArrayList<Object[]> audios = new ArrayList<Object[]>();
	private final ArrayList<Object[]> subtitles = new ArrayList<Object[]>();
	private int video = -1, audio, subtitle, committedVideo = -1, committedAudio, committedSubtitle;
	private long duration;
	// the clock: position at clockStart (uptime ms), advancing at speed while playing
	private long position, clockStart;
	private float speed = 1.0f;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable complete = new Runnable() {
		public void run()
		{
			position = duration;
			status = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
			report(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE, 0, 0);
		}
	};

	public VO_OSMP_RETURN_CODE init(VOOSMPType.VO_OSMP_PLAYER_ENGINE engine, VOOSMPInitParam param)
	{
		inited = true;
		return OK;
	}

	public VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener)
	{
		this.listener = listener;
		return OK;
	}

	/** Events reach the listener on the main thread, after the call that caused them returns. */
	private void report(final VO_OSMP_CB_EVENT_ID id, final int param1, final int param2)
	{
		handler.post(new Runnable() {
			public void run()
			{
				if (listener != null)
					listener.onVOEvent(id, param1, param2, null);
			}
		});
	}

	/**
	 * An asynchronous open reads the playlist on its own thread and returns at once; open finished
	 * and any error event follow. A synchronous open gives its result as the return code.
	 */
	public VO_OSMP_RETURN_CODE open(final String url, VOOSMPType.VO_OSMP_SRC_FLAG flag, VOOSMPType.VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam param)
	{
		if (!inited)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
		if (flag == VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC)
		{
			new Thread() {
				public void run()
				{
					load(url, true);
				}
			}.start();
			return OK;
		}
		return load(url, false);
	}

	private VO_OSMP_RETURN_CODE load(String url, boolean async)
	{
		VO_OSMP_CB_EVENT_ID error = null;
		try
		{
			if (!readPlaylist(new URL(url)))
				error = VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR;
		}
		catch (NumberFormatException e)
		{
			error = VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR;
		}
		catch (IOException e)
		{
			error = VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_FAIL;
		}
		opened = error == null;
		VO_OSMP_RETURN_CODE ret = opened ? OK : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_SOURCE;
		report(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, ret.getValue(), 0);
		if (error != null && async)
			report(error, 0, 0);
		return ret;
	}

	/**
	 * A master playlist gives the video variants and the audio and subtitle renditions; the length
	 * comes from the first variant's media playlist (the sum of its segments). No end tag means live.
	 */
	private boolean readPlaylist(URL url) throws IOException
	{
		ArrayList<String> lines = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
		try
		{
			for (String line; (line = in.readLine()) != null;)
				if (line.trim().length() > 0)
					lines.add(line.trim());
		}
		finally
		{
			in.close();
		}
		if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U"))
			return false;
		String variant = null;
		boolean ended = false;
		for (int i = 0; i < lines.size(); i++)
		{
			String line = lines.get(i);
			if (line.startsWith("#EXT-X-STREAM-INF:") && i + 1 < lines.size())
			{
				videos.add(new Object[] { "" + videos.size(), attribute(line, "RESOLUTION"), Integer.parseInt(attribute(line, "BANDWIDTH")) / 1000 + " kbps" });
				if (variant == null)
					variant = lines.get(i + 1);
			}
			else if (line.startsWith("#EXT-X-MEDIA:"))
			{
				String language = attribute(line, "LANGUAGE");
				Object[] track = { attribute(line, "NAME"), language.length() > 0 ? language : attribute(line, "NAME") };
				if (attribute(line, "TYPE").equals("AUDIO"))
					audios.add(track);
				else if (attribute(line, "TYPE").equals("SUBTITLES"))
					subtitles.add(track);
			}
			else if (line.startsWith("#EXTINF:"))
				duration += (long) (Double.parseDouble(line.substring(8).split(",")[0]) * 1000);
			else if (line.startsWith("#EXT-X-ENDLIST"))
				ended = true;
		}
		if (variant != null)
			return readPlaylist(new URL(url, variant));
		live = !ended;
		return true;
	}

	private static String attribute(String line, String name)
	{
		Matcher m = Pattern.compile("[:,]" + name + "=(\"([^\"]*)\"|[^,]*)").matcher(line);
		if (!m.find())
			return "";
		return m.group(2) != null ? m.group(2) : m.group(1);
	}

	public VO_OSMP_RETURN_CODE start()
	{
		if (!opened)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
		if (status != VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING)
		{
			clockStart = SystemClock.uptimeMillis();
			status = VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING;
			scheduleComplete();
			if (!rendered)
			{
				rendered = true;
				report(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_RENDER_START, 0, 0);
			}
		}
		return OK;
	}

	private void scheduleComplete()
	{
		handler.removeCallbacks(complete);
		if (status == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING && !live)
			handler.postDelayed(complete, (long) ((duration - getPosition()) / speed));
	}

	public VO_OSMP_RETURN_CODE pause()
	{
		if (status != VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
		position = getPosition();
		status = VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED;
		handler.removeCallbacks(complete);
		return OK;
	}

	public VO_OSMP_RETURN_CODE stop()
	{
		handler.removeCallbacks(complete);
		status = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
		position = 0;
		return OK;
	}

	public VO_OSMP_RETURN_CODE close()
	{
		stop();
		handler.removeCallbacksAndMessages(null);
		opened = rendered = suspended = false;
		videos.clear();
		audios.clear();
		subtitles.clear();
		duration = 0;
		return OK;
	}

	public VO_OSMP_RETURN_CODE destroy()
	{
		close();
		inited = false;
		listener = null;
		return OK;
	}

	/** Without keepAudio a playing source pauses until resume. */
	public VO_OSMP_RETURN_CODE suspend(boolean keepAudio)
	{
		if (!keepAudio && pause() == OK)
			suspended = true;
		return OK;
	}

	public VO_OSMP_RETURN_CODE resume(SurfaceView view)
	{
		if (suspended)
		{
			suspended = false;
			return start();
		}
		return OK;
	}

	public VO_OSMP_RETURN_CODE setPosition(long ms)
	{
		if (!opened)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
		position = Math.max(0, live ? ms : Math.min(ms, duration));
		clockStart = SystemClock.uptimeMillis();
		scheduleComplete();
		return OK;
	}

	public long getPosition()
	{
		if (status != VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING)
			return position;
		long now = position + (long) ((SystemClock.uptimeMillis() - clockStart) * speed);
		return live ? now : Math.min(now, duration);
	}

	public long getDuration()
	{
		return duration;
	}

	public long getMinPosition()
	{
		return 0;
	}

	public long getMaxPosition()
	{
		return duration;
	}

	public boolean isLiveStreaming()
	{
		return live;
	}

	public VO_OSMP_STATUS getPlayerStatus()
	{
		return status;
	}

	public VO_OSMP_RETURN_CODE setAudioPlaybackSpeed(float speed)
	{
		if (speed <= 0 || speed > 4)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_PARAM;
		position = getPosition();
		clockStart = SystemClock.uptimeMillis();
		this.speed = speed;
		scheduleComplete();
		return OK;
	}

	public int getVideoCount()
	{
		return videos.size();
	}

	public int getAudioCount()
	{
		return audios.size();
	}

	public int getSubtitleCount()
	{
		return subtitles.size();
	}

	public VOOSMPAssetProperty getVideoProperty(int index)
	{
		return new VOOSMPAssetProperty(new String[] { "id", "resolution", "bitrate" }, videos.get(index));
	}

	public VOOSMPAssetProperty getAudioProperty(int index)
	{
		return new VOOSMPAssetProperty(new String[] { "name", "language" }, audios.get(index));
	}

	public VOOSMPAssetProperty getSubtitleProperty(int index)
	{
		return new VOOSMPAssetProperty(new String[] { "name", "language" }, subtitles.get(index));
	}

	public boolean isVideoAvailable(int index)
	{
		return index >= 0 && index < videos.size();
	}

	public boolean isAudioAvailable(int index)
	{
		return index >= 0 && index < audios.size();
	}

	public boolean isSubtitleAvailable(int index)
	{
		return index >= 0 && index < subtitles.size();
	}

	public VO_OSMP_RETURN_CODE selectVideo(int index)
	{
		if (index != -1 && !isVideoAvailable(index))
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_PARAM;
		video = index;
		return OK;
	}

	public VO_OSMP_RETURN_CODE selectAudio(int index)
	{
		if (!isAudioAvailable(index))
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_PARAM;
		audio = index;
		return OK;
	}

	public VO_OSMP_RETURN_CODE selectSubtitle(int index)
	{
		if (!isSubtitleAvailable(index))
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_PARAM;
		subtitle = index;
		return OK;
	}

	public VO_OSMP_RETURN_CODE commitSelection()
	{
		committedVideo = video;
		committedAudio = audio;
		committedSubtitle = subtitle;
		return OK;
	}

	public VO_OSMP_RETURN_CODE clearSelection()
	{
		video = committedVideo;
		audio = committedAudio;
		subtitle = committedSubtitle;
		return OK;
	}

	public VOOSMPAssetIndex getPlayingAsset()
	{
		return new VOOSMPAssetIndex(audio, subtitle);
	}

	public String getVersion(VOOSMPType.VO_OSMP_MODULE_TYPE module)
	{
		return "0 (stand-in)";
	}

	/** No video is decoded, so there is no SEI data. */
	public Object getSEIInfo(long position, VOOSMPType.VO_OSMP_SEI_INFO_FLAG flag)
	{
		return null;
	}

	// Settings for decoding, rendering, buffering and subtitle drawing, which this stand-in doesn't do.

	public VO_OSMP_RETURN_CODE setView(SurfaceView view)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE setViewSize(int width, int height)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE setSurfaceChangeFinished()
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String path)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE setLicenseContent(byte[] data)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE setRenderType(VOOSMPType.VO_OSMP_RENDER_TYPE type)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE setDRMAdapter(String library, boolean isLibraryName)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE enableAudioEffect(boolean enable)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE setInitialBufferTime(int ms)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE setAnewBufferingTime(int ms)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE enableSEI(VOOSMPType.VO_OSMP_SEI_INFO_FLAG flag)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE startSEINotification(int intervalMs)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE stopAnalyticsNotification()
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE enableSubtitle(boolean enable)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE setSubtitleFontSizeScale(int percent)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE setSubtitleFontBackgroundOpacity(int percent)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE setSubtitleFontEdgeColor(int color)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE setSubtitleFontEdgeOpacity(int percent)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE setSubtitleFontEdgeType(int type)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE mode, Rect rect)
	{
		return OK;
	}

	public VO_OSMP_RETURN_CODE setVideoAspectRatio(VOOSMPType.VO_OSMP_ASPECT_RATIO ratio)
	{
		return OK;
	}
}
