/*
 * Downloads an image on a background thread, hands the stream to BankImageCache to be stored and
 * decoded, then on the UI thread shows the result and runs a callback. loadBitmap records the
 * view, callback and URL in fields that display later reads.
 */
package com.bridelia.pay.components;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bridelia.pay.common.Action;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * inputs[0] is the URL string. inputs[1] is an optional ImageView, which shows the image unless its
 * tag names another URL by then, and inputs[2] an optional Action run when loading ends.
 */
public class ImageLoadTask extends AsyncTask<Object, Object, Object> {
	private String url;

	private ImageView imageView = null;
	private Action listener;
	private Bitmap bitmap;

	@Override
	protected Object doInBackground(Object... inputs) {
		return loadBitmap(inputs);
	}

	@Override
	protected void onPostExecute(Object result) {
		display((Bitmap) result);
	}

	/**
	 * Any failure, including a malformed URL, is logged and yields null. The stream is closed here
	 * because BankImageCache leaves it open.
	 */
	protected Bitmap loadBitmap(Object... inputs) {
		Bitmap result = null;
		InputStream ism = null;

		if (inputs.length > 1 && inputs[1] != null)
			imageView = (ImageView) inputs[1];

		if (inputs.length > 2 && inputs[2] != null)
			listener = (Action) inputs[2];

		try {
			this.url = (String) inputs[0];
			URL url = new URL((String) inputs[0]);
			ism = url.openStream();

			result = BankImageCache.getInstance().loadImage(this.url, ism);
		} catch (Exception e) {
			Log.e(getClass().toString(), e.getMessage(), e);
		} finally {
			if (ism != null) {
				try {
					ism.close();
				} catch (IOException e) {
					Log.e(getClass().toString(), e.getMessage(), e);
				}
			}
		}

		return result;
	}

	protected void display(Bitmap bitmap) {

		if (bitmap != null) {
			if (imageView != null && (imageView.getTag() == null || imageView.getTag().equals(url))) {
				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);

			}
		}

		// The callback runs even when loading failed; inside it getBitmap returns this result,
		// which is null on failure.
		if (listener != null) {
			this.bitmap = bitmap;
			listener.perform();
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
