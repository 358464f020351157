package com.dalvitra.hht;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvitra.hht.utils.AnimationHandler;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.ImageUtils;
import com.dalvitra.hht.utils.LogMe;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the picture at the given address off the UI thread into the ImageView (cut to a circle
 * when circular is set) and hides the progress bar. With showPopup set it then fades in the home
 * screen's promotion popup, its text painted with the shader, unless the popup has been shown and
 * closed already; a picture that can't be loaded leaves the popup with what it holds.
 */
public class RetrieveImages extends AsyncTask<String, Void, Bitmap> {
	private final boolean showPopup;
	private final boolean circular;
	private final MainActivity activity;
	private final ImageView imageView;
	private final ProgressBar progressBar;
	private final Shader shader;

	public RetrieveImages(boolean showPopup, boolean circular, MainActivity activity, ImageView imageView, ProgressBar progressBar, Shader shader) {
		this.showPopup = showPopup;
		this.circular = circular;
		this.activity = activity;
		this.imageView = imageView;
		this.progressBar = progressBar;
		this.shader = shader;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			InputStream in = new URL(urls[0]).openStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				return (circular && bitmap != null) ? ImageUtils.getCircularBitmapImage(bitmap) : bitmap;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogMe.w("RetrieveImages", "no image at " + urls[0]);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		if (showPopup && !Core.Instance().isPopupIsDisplayed() && !activity.isFinishing()) {
			((TextView) activity.findViewById(R.id.mainPopupText)).getPaint().setShader(shader);
			AnimationHandler.getInstance().fadeIn(activity.findViewById(R.id.mainPopupOverlay), null);
		}
	}
}
