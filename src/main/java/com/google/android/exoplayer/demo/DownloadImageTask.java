package com.google.android.exoplayer.demo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image at a URL into an ImageView of the player, unless the player has finished by then.
 * An image that can't be loaded leaves the view as it was.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

  private final CustomPlayerActivity activity;
  private final ImageView imageView;

  public DownloadImageTask(CustomPlayerActivity activity, ImageView imageView) {
    this.activity = activity;
    this.imageView = imageView;
  }

  @Override
  protected Bitmap doInBackground(String... urls) {
    try {
      InputStream in = new URL(urls[0]).openStream();
      try {
        return BitmapFactory.decodeStream(in);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      Log.e("DownloadImageTask", "Can't load " + urls[0], e);
      return null;
    }
  }

  @Override
  protected void onPostExecute(Bitmap bitmap) {
    if (bitmap != null && !activity.isFinishing()) {
      imageView.setImageBitmap(bitmap);
    }
  }
}
