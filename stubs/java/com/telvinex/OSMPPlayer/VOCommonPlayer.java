// Stand-in for the OSMP player SDK (a video player engine and renderer that can't be had): the
// player interface, with the members the app calls. VOCommonPlayerImpl implements it.
package com.telvinex.OSMPPlayer;

import android.graphics.Rect;
import android.view.SurfaceView;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

public interface VOCommonPlayer extends VOCommonPlayerAssetSelection
{
	VO_OSMP_RETURN_CODE init(VOOSMPType.VO_OSMP_PLAYER_ENGINE engine, VOOSMPInitParam param);

	VO_OSMP_RETURN_CODE open(String url, VOOSMPType.VO_OSMP_SRC_FLAG flag, VOOSMPType.VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam param);

	VO_OSMP_RETURN_CODE start();

	VO_OSMP_RETURN_CODE pause();

	VO_OSMP_RETURN_CODE stop();

	VO_OSMP_RETURN_CODE close();

	VO_OSMP_RETURN_CODE destroy();

	VO_OSMP_RETURN_CODE suspend(boolean keepAudio);

	VO_OSMP_RETURN_CODE resume(SurfaceView view);

	VO_OSMP_RETURN_CODE setView(SurfaceView view);

	VO_OSMP_RETURN_CODE setViewSize(int width, int height);

	VO_OSMP_RETURN_CODE setSurfaceChangeFinished();

	VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener);

	VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String path);

	VO_OSMP_RETURN_CODE setLicenseContent(byte[] data);

	VO_OSMP_RETURN_CODE setRenderType(VOOSMPType.VO_OSMP_RENDER_TYPE type);

	VO_OSMP_RETURN_CODE setDRMAdapter(String library, boolean isLibraryName);

	VO_OSMP_RETURN_CODE enableAudioEffect(boolean enable);

	VO_OSMP_RETURN_CODE setInitialBufferTime(int ms);

	VO_OSMP_RETURN_CODE setAnewBufferingTime(int ms);

	VO_OSMP_RETURN_CODE enableSEI(VOOSMPType.VO_OSMP_SEI_INFO_FLAG flag);

	VO_OSMP_RETURN_CODE startSEINotification(int intervalMs);

	VO_OSMP_RETURN_CODE stopAnalyticsNotification();

	Object getSEIInfo(long position, VOOSMPType.VO_OSMP_SEI_INFO_FLAG flag);

	VO_OSMP_RETURN_CODE enableSubtitle(boolean enable);

	VO_OSMP_RETURN_CODE setSubtitleFontSizeScale(int percent);

	VO_OSMP_RETURN_CODE setSubtitleFontBackgroundOpacity(int percent);

	VO_OSMP_RETURN_CODE setSubtitleFontEdgeColor(int color);

	VO_OSMP_RETURN_CODE setSubtitleFontEdgeOpacity(int percent);

	VO_OSMP_RETURN_CODE setSubtitleFontEdgeType(int type);

	/** Positions and durations are in milliseconds. */
	VO_OSMP_RETURN_CODE setPosition(long ms);

	long getPosition();

	long getDuration();

	long getMinPosition();

	long getMaxPosition();

	boolean isLiveStreaming();

	VOOSMPType.VO_OSMP_STATUS getPlayerStatus();

	VO_OSMP_RETURN_CODE setAudioPlaybackSpeed(float speed);

	VO_OSMP_RETURN_CODE setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE mode, Rect rect);

	VO_OSMP_RETURN_CODE setVideoAspectRatio(VOOSMPType.VO_OSMP_ASPECT_RATIO ratio);

	String getVersion(VOOSMPType.VO_OSMP_MODULE_TYPE module);
}
