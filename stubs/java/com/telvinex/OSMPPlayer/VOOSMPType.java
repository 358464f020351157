// Stand-in for the OSMP player SDK (a video player engine and renderer that can't be had): the SDK's
// constants, written from the app's calls. Values are this stand-in's own.
package com.telvinex.OSMPPlayer;

public class VOOSMPType
{
	public enum VO_OSMP_RETURN_CODE
	{
		VO_OSMP_ERR_NONE, VO_OSMP_ERR_RETRY, VO_OSMP_ERR_STATUS, VO_OSMP_ERR_PARAM, VO_OSMP_ERR_SOURCE, VO_OSMP_ERR_LICENSE_FAIL;

		public int getValue()
		{
			return ordinal();
		}
	}

	public enum VO_OSMP_PLAYER_ENGINE
	{
		VO_OSMP_VOME2_PLAYER, VO_OSMP_OMXAL_PLAYER;

		public static VO_OSMP_PLAYER_ENGINE valueOf(int value)
		{
			return values()[value];
		}
	}

	/** Decoder types are bit flags, OR-ed together into one open parameter. */
	public enum VO_OSMP_DECODER_TYPE
	{
		VO_OSMP_DEC_VIDEO_SW, VO_OSMP_DEC_AUDIO_SW, VO_OSMP_DEC_VIDEO_IOMX;

		public int getValue()
		{
			return 1 << ordinal();
		}

		public static VO_OSMP_DECODER_TYPE valueOf(int value)
		{
			for (VO_OSMP_DECODER_TYPE t : values())
				if (t.getValue() == value)
					return t;
			return null;
		}
	}

	public enum VO_OSMP_ASPECT_RATIO
	{
		VO_OSMP_RATIO_AUTO;

		public static VO_OSMP_ASPECT_RATIO valueOf(int value)
		{
			return VO_OSMP_RATIO_AUTO;
		}
	}

	public enum VO_OSMP_RENDER_TYPE
	{
		VO_OSMP_RENDER_TYPE_SURFACE, VO_OSMP_RENDER_TYPE_NATIVE;

		public static VO_OSMP_RENDER_TYPE valueOf(int value)
		{
			return values()[value];
		}
	}

	public enum VO_OSMP_SRC_FORMAT
	{
		VO_OSMP_SRC_FFSTREAMING_HLS
	}

	public enum VO_OSMP_SRC_FLAG
	{
		VO_OSMP_FLAG_SRC_OPEN_ASYNC, VO_OSMP_FLAG_SRC_OPEN_SYNC
	}

	public enum VO_OSMP_STATUS
	{
		VO_OSMP_STATUS_STOPPED, VO_OSMP_STATUS_PLAYING, VO_OSMP_STATUS_PAUSED
	}

	public enum VO_OSMP_SEI_INFO_FLAG
	{
		VO_OSMP_SEI_INFO_PIC_TIMING;

		public int getValue()
		{
			return 1;
		}
	}

	public enum VO_OSMP_ZOOM_MODE
	{
		VO_OSMP_ZOOM_ZOOMIN, VO_OSMP_ZOOM_ORIGINAL
	}

	public enum VO_OSMP_MODULE_TYPE
	{
		VO_OSMP_MODULE_TYPE_SDK
	}
}
