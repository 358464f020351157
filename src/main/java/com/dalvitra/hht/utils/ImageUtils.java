/*
 * Crops a bitmap to its centred square, then paints that square through a clamped shader as an
 * anti-aliased circle on a new ARGB_8888 bitmap, whose alpha leaves the corners transparent.
 */
package com.dalvitra.hht.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class ImageUtils {

	/**
	 * The largest centred circle of the image, outside it transparent.
	 */
	public static Bitmap getCircularBitmapImage(Bitmap source)
	{
		int size = Math.min(source.getWidth(), source.getHeight());
		// A 400x300 source gives size 300, x 50 and y 0, so 50 columns are cut from each side.
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;

		Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		return result;
	}
}
