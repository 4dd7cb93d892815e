/*
 * Downloads an image from a URL on an AsyncTask worker thread, decodes it into a drawable and
 * hands it to a subclass on the UI thread. doInBackground delegates to loadImage, and
 * onPostExecute delegates to deliver, which calls the abstract onImageLoaded. Subclasses supply
 * only onImageLoaded and must be ready to receive null when connecting or reading fails.
 */
package com.galridex.gameengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public abstract class DrawableDownloadTask extends AsyncTask<Void, Void, Drawable>{
	private String url;
	
	public DrawableDownloadTask(String url) {
		this.url = url;
	}
	
	protected Drawable loadImage(Void... params) {
		BitmapDrawable b = null;
		InputStream is = null;

		try {
			URLConnection urlConnection = new URL(url).openConnection();
			is = (InputStream) urlConnection.getContent();

			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int nRead;
			byte[] data = new byte[4096];
			// Reads the response in 4096-byte chunks until read returns -1, so the whole image is
			// held in memory before decoding.
			while ((nRead = is.read(data, 0, data.length)) != -1) {
				buffer.write(data, 0, nRead);
			}

			byte[] imageData = buffer.toByteArray();

			// BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image,
			// and that null bitmap is still wrapped here.
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length);
			b = new BitmapDrawable(bitmap);

			buffer.close();
			return b;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached after an IOException was caught; b is normally still null then, so onImageLoaded
		// receives null.
		return b;
	}


	protected void deliver(Drawable drawable) {
		super.onPostExecute(drawable);
		onImageLoaded(drawable);
	}

	abstract public void onImageLoaded(Drawable drawable);
	
	@Override
	protected Drawable doInBackground(Void... params) {
		return loadImage(params);
	}
	
	@Override
	protected void onPostExecute(Drawable drawable) {
		deliver(drawable);
	}
}
