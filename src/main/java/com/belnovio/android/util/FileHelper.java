/*
 * Fetches URLs into local files and shows cached images. writeFile does the download, and
 * loadImage calls it only when the cache file is missing, then decodes the file and hands the
 * bitmap to the main thread. Both block the calling thread on network and disk.
 */
package com.belnovio.android.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads to files and images into views.
 */
public final class FileHelper {

	/**
	 * Downloads url to path. The data goes to path + ".tmp" first and is renamed at the end, so
	 * path never holds a partial file; an HTTP error (getInputStream throws for it) or an empty body
	 * throws and leaves no file.
	 */
	public static void writeFile(String url, String path) throws IOException {
		if (Utility.stringIsEmpty(url) || Utility.stringIsEmpty(path))
			throw new IOException("empty url or path");
		File tmp = new File(path + ".tmp");
		if (tmp.getParentFile() != null) tmp.getParentFile().mkdirs();
		URLConnection conn = new URL(url).openConnection();
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// Connecting gives up after 10 s, and a read gives up after 30 s with no data.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			Utility.copyStream(in, out);
		} catch (IOException e) {
			// out is closed before the temp file is deleted; the finally block closes it again,
			// which FileOutputStream ignores.
			Utility.closeStream(out);
			tmp.delete();
			throw e;
		} finally {
			Utility.closeStream(out);
			Utility.closeStream(in);
			if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).disconnect();
		}
		// RenameFile deletes any old file at path before moving the temp file there.
		if (tmp.length() == 0 || !Utility.RenameFile(tmp.getAbsolutePath(), path)) {
			tmp.delete();
			throw new IOException("nothing saved from " + url);
		}
	}

	/**
	 * Runs off the main thread: downloads url to cachePath unless that file exists, then shows it
	 * in imageView on the main thread. Failures leave the view as it is.
	 */
	public static void loadImage(final ImageView imageView, String url, String cachePath) {
		if (imageView == null || Utility.stringIsEmpty(cachePath)) return;
		try {
			// An existing cache file is used as it is and never refreshed.
			if (!Utility.isFileExists(cachePath)) {
				writeFile(url, cachePath);
			}
		} catch (IOException e) {
			Utility.LogD("FileHelper", "loadImage " + url + " " + e.getMessage());
			return;
		}
		final Bitmap bitmap = BitmapUtil.decodeFile(cachePath);
		// A cached file that does not decode leaves the view alone and stays in the cache.
		if (bitmap == null) return;
		// setImageBitmap must run on the main thread, the only thread where views may be touched.
		Utility.runInUIThread(new Runnable() {
			@Override
			public void run() {
				imageView.setImageBitmap(bitmap);
			}
		});
	}
}
