package com.dalvitra.hht;

import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

import org.json.JSONObject;

/**
 * Client of the ad plugin's service (Config.AdapIntegration_URL). getInitPlugin keeps what the
 * device registration answered; getPlaylistByCat then asks the address it gave for a category's
 * ad playlist and hands a found one to the callback on the UI thread.
 */
public class CallService {

	public interface PlayList_PlayerCallback {
		void successCallback(Playlist playlist, PlaylistByCatData playlistByCatData, String jsonResultData);
	}

	private static String playlistUrl;

	public static void getInitPlugin(String resultData) {
		try {
			playlistUrl = new JSONObject(resultData).getString("playlist_url");
		} catch (Exception e) {
			playlistUrl = null;
			LogMe.w("CallService", "ad plugin not started: " + resultData);
		}
	}

	public static void getPlaylistByCat(final int categoryId, final boolean withAds, final boolean autoPlay, final PlayList_PlayerCallback callback) {
		if (playlistUrl == null)
			return;
		new CustomizeAsyncTask() {
			String jsonResultData;
			PlaylistByCatData data;

			@Override
			public void doInBackground() {
				try {
					JSONObject params = new JSONObject();
					params.put("category", categoryId);
					params.put("ads", withAds);
					params.put("autoplay", autoPlay);
					jsonResultData = Core.Instance().getWebService().callPOST(playlistUrl, params, true);
					data = GsonData.parse().fromJson(jsonResultData, PlaylistByCatData.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void finished(Exception e) {
				if (data != null && data.getCode() == 0)
					callback.successCallback(data.getPlaylist(), data, jsonResultData);
			}
		}.customExecute();
	}
}
