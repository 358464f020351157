// Stand-in for the OSMP player SDK (a video player engine and renderer that can't be had): the
// parameters of VOCommonPlayer.open. The stand-in decodes nothing, so it keeps them only.
package com.telvinex.OSMPPlayer;

public class VOOSMPOpenParam
{
	int decoderType;

	public void setDecoderType(int decoderType)
	{
		this.decoderType = decoderType;
	}
}
