package com.dalvitra.hht;

import com.dalvitra.hht.utils.GsonData;

/**
 * The ad service's answer for one category: its code (0 = found) and the playlist.
 */
public class PlaylistByCatData extends GsonData {
	private Playlist playlist;

	public Playlist getPlaylist() { return playlist; }
}
