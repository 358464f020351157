package com.telvinex.osmpA;

import android.content.Context;

import com.dalvitra.hht.utils.LogMe;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * File helpers of the player: its files live in the user path (the app's files folder).
 */
public class CommonFunc
{
	/**
	 * Copies an asset into the user path once: a copy already there (with options changed in
	 * AppBehaviorView) is kept. A missing asset copies nothing.
	 */
	public static void copyfile(Context context, String assetName, String fileName)
	{
		File file = new File(getUserPath(context), fileName);
		if (file.exists())
			return;
		InputStream in = null;
		FileOutputStream out = null;
		try
		{
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			out.close();
			in.close();
		}
		catch (IOException e)
		{
			closeQuietly(out);
			out = null;
			file.delete();
			LogMe.d("CommonFunc", "not copied: " + assetName + ": " + e);
		}
		finally
		{
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(Closeable c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		}
		catch (IOException ignored)
		{
		}
	}

	public static String getUserPath(Context context)
	{
		return context.getFilesDir().getAbsolutePath();
	}

	public static String getUserNativeLibPath(Context context)
	{
		return context.getApplicationInfo().nativeLibraryDir;
	}

	/**
	 * Adds each non-empty line of the file to list; false when the file can't be read.
	 */
	public static boolean ReadUrlInfoToList(ArrayList<String> list, String path)
	{
		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new FileReader(path));
			for (String line; (line = in.readLine()) != null;)
				if (line.trim().length() > 0)
					list.add(line.trim());
			in.close();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			closeQuietly(in);
		}
	}
}
