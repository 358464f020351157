/*
 * Downloads an image from a URL off the UI thread and, once done, puts it into the given ImageView
 * on the UI thread.
 */
package com.telvinex.osmpA;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

  class Player$DownloadImageTask extends AsyncTask<String, Void, Bitmap>
  {
    final Player player;
    ImageView bmImage;

    public Player$DownloadImageTask(Player player, ImageView bmImage)
    {
      this.player = player;
      this.bmImage = bmImage;
    }

    protected Bitmap doInBackground(String... urls) {
      // Only the first URL is read.
      String urldisplay = urls[0];
      Bitmap mIcon11 = null;
      try (InputStream in = new URL(urldisplay).openStream()) {
        mIcon11 = BitmapFactory.decodeStream(in);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return mIcon11;
    }

    protected void onPostExecute(Bitmap result) {
      this.bmImage.setImageBitmap(result);
    }
  }
