/*
 * Base ad engine whose init, open, close, setPlayingTime, setID3Infor and uninit all return
 * VO_OSMP_ERR_NONE without doing any work. init and setContext only store the Context, and
 * setEventListener only stores the listener, so subclasses such as AdMdialogEngine can read both
 * fields. A subclass overrides the calls it needs.
 */
package com.telvinex.OSMPPlayerImpl;

import android.content.Context;

import com.telvinex.OSMPPlayer.VOOSMPType;

public class AdCustomerEngine 
{
    protected Context context;
	
	protected customerAdEventListener mAdEventListener = null;
	public static final int messageUrlReceived = 0;
	public static final int messageDurationInformationReceived = 1;

	
	/**
	 * Ignores _assetKey and only stores the Context. Subclasses call this first so that the
	 * context field is set before they test it for null.
	 */
	public VOOSMPType.VO_OSMP_RETURN_CODE init(String _assetKey,Context context)
	{
		this.context = context; 
		return  VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
	
	public VOOSMPType.VO_OSMP_RETURN_CODE open()
	{
		return  VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
	
	public VOOSMPType.VO_OSMP_RETURN_CODE close()
	{
		return  VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
	
	public VOOSMPType.VO_OSMP_RETURN_CODE setPlayingTime(int time)
	{
		return  VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
	
	
	
	public VOOSMPType.VO_OSMP_RETURN_CODE uninit()
	{
		return  VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public void setContext(Context c)
	{
		context = c;
	}
	
	public VOOSMPType.VO_OSMP_RETURN_CODE setID3Infor(int id1, int id2, Object value1, int v2)
	{
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public void setEventListener(customerAdEventListener _listener)
	{
		mAdEventListener = _listener;
	}

	/**
	 * Listener an ad engine reports to. AdCustomerEngine only keeps it; no method of it is called.
	 */
	public interface customerAdEventListener
	{
	}
}
