/*
 * Keeps bank images in two layers: an in-memory map from file name to decoded Bitmap, and files in
 * a payBankImages directory under the app's files directory, found through the Context given to
 * setContext. loadImage writes a downloaded stream to disk under the URL's last path segment and
 * then goes through getBitmap. getBitmap checks memory first, then decodes the disk file and
 * remembers it. The one shared instance comes from getInstance, so setContext must be called on it
 * before any call that reaches the disk. Only names ending in .png, .jpg or .gif are stored or
 * looked up.
 */
package com.bridelia.pay.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class BankImageCache {
	private static BankImageCache instance = null;
	/**
	 * Keyed by the name from getFileName, not by the full URL, so two URLs with the same last
	 * segment share one entry.
	 */
	private Map<String, Bitmap> imageCache;
	private Context context;
	private final static String BANK_IMAGE_DIR = "payBankImages";

	public static BankImageCache getInstance() {
		if (instance == null) {
			instance = new BankImageCache();
		}
		return instance;
	}

	private BankImageCache() {
		imageCache = new HashMap<String, Bitmap>();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Overwrites any file with the same name, but if that name is already in the memory map, the
	 * earlier decoded bitmap is returned instead of the new file. The stream is not closed here;
	 * it stays with the caller.
	 */
	public Bitmap loadImage(String url, InputStream inputStream)
			throws IOException {
		String fileName = getFileName(url);

		if (fileName != null) {
			writeToFile(fileName, inputStream);
		}

		return getBitmap(url);
	}

	/**
	 * Looks up a drawable resource field by name through reflection after stripping the extension,
	 * so "bank_icon.png" becomes bank_icon; returns 0 when the lookup fails.
	 */
	private int getResourceId(String key) {
		int result = 0;
		String suffix = null;

		if (key.endsWith(".png")) {
			suffix = ".png";
		} else if (key.endsWith(".jpg")) {
			suffix = ".jpg";
		} else if (key.endsWith(".gif")) {
			suffix = ".gif";
		}

		if (suffix != null) {
			key = key.replace(suffix, "");
		}

		try {
			Class<?> drawableC = Class.forName("com.bridelia.pay.R$drawable");
			Field field = drawableC.getField(key);
			result = field.getInt(field);
		} catch (Exception e) {
			result = 0;
			Log.e(getClass().toString(), e.getMessage(), e);
		}

		return result;
	}

	/**
	 * Returns null when the URL has no usable name or no file exists. A failed decode is not put
	 * in the map, so the next call tries the disk again.
	 */
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = null;

		String fileName = getFileName(url);

		if (fileName != null) {
			if (imageCache.containsKey(fileName)) {
				bitmap = imageCache.get(fileName);
			} else {
				File imgFile = getCacheFile(fileName);

				if (imgFile.exists()) {
					InputStream in = null;

					try {
						in = new FileInputStream(imgFile);
						bitmap = BitmapFactory.decodeStream(in);
					} catch (Exception e) {
						Log.e(getClass().toString(), e.getMessage(), e);
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								Log.e(getClass().toString(), e.getMessage(), e);
							}
						}
					}

					if (bitmap != null) {
						imageCache.put(fileName, bitmap);
					}
				}
			}
		}

		return bitmap;
	}

	public String getFileName(String str) {
		String result = null;

		// For example ".../img/abc.png" gives "abc.png", and a URL ending in "/" gives an empty
		// name and so null; with no slash, lastIndexOf is -1 and the whole string is kept.
		if (str != null && str.length() > 0) {
			result = str.substring(str.lastIndexOf("/") + 1);

			if (!(result.length() > 0
					&& (result.endsWith(".png") || result.endsWith(".jpg") || result
							.endsWith(".gif")))) {
				result = null;
			}
		}

		return result;
	}

	public Bitmap scaleBitmap(Bitmap bitmap, int newWidth) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// One factor for both axes keeps the aspect ratio: 200x100 with newWidth 100 gives scale
		// 0.5 and a 100x50 result.
		float scale = (float) newWidth / width;

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);

		return resizedBitmap;
	}

	private File getCacheFile(String fileName) {
		String path = getCacheDir(BANK_IMAGE_DIR).getPath();
		File file = new File(path + File.separator + fileName);

		return file;
	}

	private void writeToFile(String fileName, InputStream inStream) {
		File file = getCacheFile(fileName);

		if (file != null) {
			FileOutputStream out = null;

			try {
				out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int readCount = 0;

				while ((readCount = inStream.read(buffer)) != -1) {
					out.write(buffer, 0, readCount);
				}
			} catch (Exception e) {
				Log.e(getClass().toString(), e.getMessage(), e);
				// A partly written file is not kept, so getBitmap finds no image rather than a
				// broken one.
				file.delete();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						Log.e(getClass().toString(), e.getMessage(), e);
					}
				}
			}
		}
	}

	private File getCacheDir(String dir) {
		File result = null;

		if (context != null) {
			try {
				result = context.getFileStreamPath(dir);

				if (!result.exists()) {
					result.mkdir();
				}
			} catch (Exception e) {
				Log.e(getClass().toString(), e.getMessage(), e);
			}
		}

		return result;
	}

}
