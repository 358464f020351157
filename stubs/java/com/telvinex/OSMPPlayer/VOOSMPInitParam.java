// Stand-in for the OSMP player SDK (a video player engine and renderer that can't be had): the
// parameters of VOCommonPlayer.init. The stand-in loads no native library, so it keeps them only.
package com.telvinex.OSMPPlayer;

import android.content.Context;

public class VOOSMPInitParam
{
	Context context;
	String libraryPath;

	public void setContext(Context context)
	{
		this.context = context;
	}

	public void setLibraryPath(String libraryPath)
	{
		this.libraryPath = libraryPath;
	}
}
