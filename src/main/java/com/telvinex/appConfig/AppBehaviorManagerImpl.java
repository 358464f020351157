package com.telvinex.appConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.dalvitra.hht.utils.LogMe;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.osmpA.AppBehaviorView;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Player options from the configuration file (appcfg.xml in the user path): each
 * <option id="" description="" select="" values=""/> gives an option's value in use and the
 * values it can take. A failed player call is handed to the delegate, on the main thread, as a
 * stop of playback.
 */
public class AppBehaviorManagerImpl implements AppBehaviorManager
{
	private static final String TAG = "AppBehaviorManager";

	public enum OPTION_ID
	{
		OPTION_COLORTYPE_ID, OPTION_DOLBY_ID, OPTION_VIDEORENDERTYPE_ID, OPTION_ENGINETYPE_ID, OPTION_ASYNCHRONOUSLY_ID, OPTION_AUDIODECODERTYPE_ID, OPTION_VIDEODECODERTYPE_ID, OPTION_PERFORMANCE_ID;

		public int getValue()
		{
			return ordinal() + 1;
		}
	}

	private final Context context;
	private AppBehaviorManagerDelegate delegate;
	private String cfgPath;
	private final ArrayList<OptionItem> options = new ArrayList<OptionItem>();

	public AppBehaviorManagerImpl(Context context)
	{
		this.context = context;
	}

	public VOOSMPType.VO_OSMP_RETURN_CODE init(AppBehaviorManagerDelegate delegate)
	{
		this.delegate = delegate;
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VOOSMPType.VO_OSMP_RETURN_CODE uninit()
	{
		delegate = null;
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VOOSMPType.VO_OSMP_RETURN_CODE loadCfgFile(String filePath)
	{
		cfgPath = null;
		options.clear();
		FileInputStream in = null;
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			in = new FileInputStream(filePath);
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
			{
				if (event != XmlPullParser.START_TAG || !parser.getName().equals("option"))
					continue;
				OptionItem item = new OptionItem();
				item.id = Integer.parseInt(parser.getAttributeValue(null, "id"));
				item.description = parser.getAttributeValue(null, "description");
				item.select = Integer.parseInt(parser.getAttributeValue(null, "select"));
				String[] values = parser.getAttributeValue(null, "values").split(",");
				item.values = new int[values.length];
				for (int i = 0; i < values.length; i++)
					item.values[i] = Integer.parseInt(values[i].trim());
				options.add(item);
			}
			in.close();
			cfgPath = filePath;
		}
		catch (Exception e)
		{
			if (in != null)
				try { in.close(); } catch (java.io.IOException ignored) {}
			LogMe.w(TAG, "cannot read " + filePath + ": " + e);
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_SOURCE;
		}
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * Writes the options back to the file they were loaded from; nothing is written unless the
	 * last load succeeded.
	 */
	public void saveCfgFile() throws java.io.IOException
	{
		if (cfgPath == null)
			return;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<appcfg>\n");
		for (OptionItem item : options)
		{
			String values = "";
			for (int value : item.values)
				values += (values.length() == 0 ? "" : ",") + value;
			xml.append("\t<option id=\"" + item.id + "\" description=\"" + escapeXml(item.description) + "\" select=\"" + item.select + "\" values=\"" + values + "\"/>\n");
		}
		FileOutputStream out = new FileOutputStream(cfgPath);
		try
		{
			out.write(xml.append("</appcfg>\n").toString().getBytes("UTF-8"));
		}
		finally
		{
			out.close();
		}
	}

	private static String escapeXml(String s)
	{
		if (s == null)
			return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	public ArrayList<OptionItem> getOptionItems()
	{
		return options;
	}

	public OptionItem getOptionItemByID(int optionID)
	{
		for (OptionItem item : options)
			if (item.id == optionID)
				return item;
		return null;
	}

	/**
	 * The player reads its options itself (engine, decoders, render type, Dolby); the SDK takes no
	 * other setting from here.
	 */
	public VOOSMPType.VO_OSMP_RETURN_CODE updatePlayerOption(VOCommonPlayer player)
	{
		return player != null ? VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE : VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
	}

	public VOOSMPType.VO_OSMP_RETURN_CODE showOptionPage(boolean bShow)
	{
		if (bShow)
			context.startActivity(new Intent(context, AppBehaviorView.class));
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * 0 when the call succeeded. A failure stops playback: the delegate is told on the main thread
	 * and 1 is returned, so the caller goes no further.
	 */
	public int processReturnCode(final String event, final int retCode)
	{
		if (retCode == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue())
			return 0;
		LogMe.w(TAG, event + " failed, code " + retCode);
		final AppBehaviorManagerDelegate target = delegate;
		if (target != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run()
				{
					target.handleBehaviorEvent(AppBehaviorManager.APP_BEHAVIOR_EVENT_ID.APP_BEHAVIOR_STOP_PLAY, event + " failed (code " + retCode + ")");
				}
			});
		return 1;
	}

	/**
	 * Player events need no action from here; they are logged and answered 0.
	 */
	public int processEvent(int id, int category, int site, Object param)
	{
		LogMe.d(TAG, "event " + Integer.toHexString(id) + " " + category + " " + site);
		return 0;
	}
}
