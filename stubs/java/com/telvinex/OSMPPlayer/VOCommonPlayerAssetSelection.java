// Stand-in for the OSMP player SDK (a video player engine and renderer that can't be had): the
// player's track (asset) lists and their selection, as the app calls them.
package com.telvinex.OSMPPlayer;

public interface VOCommonPlayerAssetSelection
{
	int getVideoCount();

	int getAudioCount();

	int getSubtitleCount();

	VOOSMPAssetProperty getVideoProperty(int index);

	VOOSMPAssetProperty getAudioProperty(int index);

	VOOSMPAssetProperty getSubtitleProperty(int index);

	boolean isVideoAvailable(int index);

	boolean isAudioAvailable(int index);

	boolean isSubtitleAvailable(int index);

	/** Video index -1 means automatic bitrate choice. */
	VOOSMPType.VO_OSMP_RETURN_CODE selectVideo(int index);

	VOOSMPType.VO_OSMP_RETURN_CODE selectAudio(int index);

	VOOSMPType.VO_OSMP_RETURN_CODE selectSubtitle(int index);

	/** Keeps the current selection as the one clearSelection goes back to. */
	VOOSMPType.VO_OSMP_RETURN_CODE commitSelection();

	VOOSMPType.VO_OSMP_RETURN_CODE clearSelection();

	VOOSMPAssetIndex getPlayingAsset();

	/** Key/value pairs describing one track; an index past the end gives null. */
	class VOOSMPAssetProperty
	{
		private final String[] keys;
		private final Object[] values;

		public VOOSMPAssetProperty(String[] keys, Object[] values)
		{
			this.keys = keys;
			this.values = values;
		}

		public int getPropertyCount()
		{
			return keys.length;
		}

		public String getKey(int index)
		{
			return index < keys.length ? keys[index] : null;
		}

		public Object getValue(int index)
		{
			return index < values.length ? values[index] : null;
		}
	}

	class VOOSMPAssetIndex
	{
		private final int audioIndex;
		private final int subtitleIndex;

		public VOOSMPAssetIndex(int audioIndex, int subtitleIndex)
		{
			this.audioIndex = audioIndex;
			this.subtitleIndex = subtitleIndex;
		}

		public int getAudioIndex()
		{
			return audioIndex;
		}

		public int getSubtitleIndex()
		{
			return subtitleIndex;
		}
	}
}
