/*
 * Makes one-off HttpURLConnection calls outside the queued web API. Every call goes through
 * setMethod for its timeouts and headers. The downloads share the private download loop, which
 * streams the body into an OutputStream, reports progress and checks for interrupts, while the
 * public wrappers own the target file and delete it on any failure. The JSON and reachability
 * helpers return null or false instead of throwing, and asyncGet only hands a fire-and-forget GET
 * to the shared "HTTP" pool. Each call opens its own connection and disconnects it in a finally
 * block or on failure.
 */
package com.belnovio.android.net.util;

import android.content.Context;

import com.belnovio.android.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONObject;

/**
 * Plain HTTP calls made outside the request queues: file downloads (blocking, or on a thread of
 * their own with progress), GETs of JSON objects, file uploads and reachability checks.
 */
public class HttpRequest {
	/**
	 * In milliseconds; setMethod applies both timeouts to every connection.
	 */
	private static final int kConnectTimeout = 10000;
	private static final int kReadTimeout = 30000;

	/**
	 * Callbacks of a threaded download, made on the download thread. A download cancelled by
	 * interrupting its thread reports nothing.
	 */
	public abstract static class OnDownloadProgress {
		/**
		 * progress in percent of the announced length (0 when the server sends none), speed in
		 * KB/s since the start.
		 */
		public abstract void onProgressChanged(int progress, float speed);

		/**
		 * size is the number of bytes saved; 0 for an empty body.
		 */
		public abstract void onCompleted(long size);

		public abstract void onError(Exception e);
	}

	/**
	 * Sets the method, the timeouts (10 s to connect, 30 s to read) and the common headers.
	 */
	public static void setMethod(HttpURLConnection conn, String method) throws ProtocolException {
		// Must run before getResponseCode or any stream call, because a connected
		// HttpURLConnection rejects changes to its method and headers.
		conn.setRequestMethod(method);
		conn.setConnectTimeout(kConnectTimeout);
		conn.setReadTimeout(kReadTimeout);
		conn.setRequestProperty("Accept", "*/*");
		conn.setRequestProperty("Accept-Charset", "GB2312,utf-8");
		conn.setRequestProperty("Connection", "keep-alive");
	}

	/**
	 * Reads the whole stream, inflating it when the content encoding names gzip or deflate.
	 */
	public static byte[] readInputStream(InputStream is, String contentEncoding) throws IOException {
		InputStream in = is;
		// Matched by substring after lowercasing, so "x-gzip" also counts as gzip.
		if (contentEncoding != null && contentEncoding.toLowerCase().contains("gzip"))
			in = new GZIPInputStream(is);
		else if (contentEncoding != null && contentEncoding.toLowerCase().contains("deflate"))
			in = new InflaterInputStream(is);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Utility.copyStream(in, out);
		// Closing the wrapper also closes the connection's stream beneath it.
		in.close();
		return out.toByteArray();
	}

	/**
	 * Copies the body of a GET into out and returns its size. A status other than 2xx, a body
	 * shorter than announced or an interrupt of the calling thread ends it with an IOException.
	 */
	private static long download(String url, OutputStream out, OnDownloadProgress progress) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			setMethod(conn, "GET");
			// getResponseCode sends the request; the body is read only for a 2xx code.
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300)
				throw new IOException("HTTP " + code + " for " + url);
			// getContentLength gives -1 when the server sends no length, which turns off the
			// percentages and the final length check.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			long done = 0;
			long start = System.currentTimeMillis();
			long lastReport = start;
			int lastPercent = -1;
			int count;
			while ((count = in.read(buffer)) != -1) {
				// Checked only between reads, so a read blocked on the socket waits for data or
				// the 30 s read timeout before the cancel is noticed.
				if (Thread.currentThread().isInterrupted())
					throw new IOException("download cancelled");
				out.write(buffer, 0, count);
				done += count;
				if (progress != null) {
					long now = System.currentTimeMillis();
					// Example: 4096 of 8192 bytes gives 50.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// At most one report per percent, or every 500 ms when the length is unknown.
					if (percent != lastPercent || (total <= 0 && now - lastReport >= 500)) {
						lastPercent = percent;
						lastReport = now;
						// Speed in KB per second since the start; e.g. 512000 bytes after 2000 ms
						// gives 500 KB over 2 s, which is 250. Math.max(1, …) keeps a first read
						// in the same millisecond from dividing by zero.
						progress.onProgressChanged(percent, done / 1024f * 1000f / Math.max(1, now - start));
					}
				}
			}
			in.close();
			// A stream that ends early, such as a dropped connection, fails here instead of a
			// truncated file being reported as complete.
			if (total > 0 && done < total)
				throw new IOException("incomplete body: " + done + " of " + total);
			return done;
		} finally {
			// Also runs on every exception, so the connection is released either way.
			conn.disconnect();
		}
	}

	/**
	 * Blocking download to path, creating its folder. A failed download removes the file and
	 * returns false.
	 */
	public static boolean downloadFile(String url, String path) {
		File file = new File(path);
		OutputStream out = null;
		try {
			// Missing parent folders are created first; if that fails, opening the
			// FileOutputStream throws and the call returns false.
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			download(url, out, null);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// The partly written stream is closed and the file removed, so no truncated download
			// remains at path.
			Utility.closeStream(out);
			file.delete();
			return false;
		}
	}

	/**
	 * Downloads on a new thread, which is returned started; interrupting it cancels the download.
	 * With internalStorage, path is a file name in the app's files folder, made readable to other
	 * apps (so the package installer can open a downloaded APK); otherwise it is a full path.
	 */
	public static Thread downloadFile(String url, String path, boolean internalStorage, OnDownloadProgress progress) {
		// The thread is returned already started; a caller cancels the download by calling
		// interrupt() on it.
		Thread thread = new DownloadThread(url, path, internalStorage, progress);
		thread.start();
		return thread;
	}

	private static final class DownloadThread extends Thread {
		private final String url;
		private final String path;
		private final boolean internalStorage;
		private final OnDownloadProgress progress;

		DownloadThread(String url, String path, boolean internalStorage, OnDownloadProgress progress) {
			super("HttpDownload");
			this.url = url;
			this.path = path;
			this.internalStorage = internalStorage;
			this.progress = progress;
		}

		@Override
		public void run() {
			File file = null;
			OutputStream out = null;
			try {
				if (internalStorage) {
					Context context = Utility.getContext();
					if (context == null)
						throw new IOException("no application context for " + path);
					file = new File(context.getFilesDir(), path);
					// openFileOutput accepts only a plain file name; a name containing a path
					// separator throws, which ends in onError.
					out = context.openFileOutput(path, Context.MODE_PRIVATE);
				} else {
					file = new File(path);
					if (file.getParentFile() != null)
						file.getParentFile().mkdirs();
					out = new FileOutputStream(file);
				}
				long size = download(url, out, progress);
				out.close();
				// Set to null so the catch block does not close the stream a second time if a
				// later step throws.
				out = null;
				if (internalStorage)
					file.setReadable(true, false);
				if (progress != null)
					progress.onCompleted(size);
			} catch (Exception e) {
				e.printStackTrace();
				Utility.closeStream(out);
				if (file != null)
					file.delete();
				// download leaves the interrupt flag set when it stops for a cancel, so the error
				// report is skipped in exactly that case.
				if (progress != null && !isInterrupted())
					progress.onError(e);
			}
		}
	}

	/**
	 * The JSON object a GET returns; null on any failure or when the body is not an object.
	 */
	public static JSONObject httpRequestJSONObject(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			setMethod(conn, "GET");
			// Asking for compression by hand turns off HttpURLConnection's transparent gzip
			// handling, so readInputStream decodes the body itself.
			conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
			// Only 200 counts; any other status, other 2xx codes included, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			byte[] data = readInputStream(conn.getInputStream(), conn.getContentEncoding());
			// Decoded as UTF-8 whatever charset the server declares.
			Object json = JsonParser.parseJSONObject(new String(data, "UTF-8"));
			return json instanceof JSONObject ? (JSONObject) json : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * POSTs the file's bytes as the body (the URL names the file); true when the server answers
	 * 200.
	 */
	public static boolean uploadFile(File file, String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			setMethod(conn, "POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// The file's length is announced up front, so the body is streamed without being
			// buffered in memory.
			conn.setFixedLengthStreamingMode(file.length());
			in = new FileInputStream(file);
			OutputStream out = conn.getOutputStream();
			Utility.copyStream(in, out);
			out.close();
			// Only 200 counts as success.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			Utility.closeStream(in);
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * A GET on the "HTTP" queue whose answer is not needed.
	 */
	public static void asyncGet(String url) {
		// Queued on the shared five-thread "HTTP" pool; the caller never learns the outcome.
		ThreadPool.getInstance("HTTP").execute(new AsyncGetTask(url));
	}

	private static final class AsyncGetTask implements Runnable {
		private final String url;

		AsyncGetTask(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				setMethod(conn, "GET");
				// getResponseCode is what sends the request; the body is never read.
				Utility.LogD("HttpRequest", "asyncGet " + conn.getResponseCode() + " " + url);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}
	}

	/**
	 * Whether a GET of url (or of http://url for a bare host) gets an answer below 400.
	 */
	public static boolean checkHttpConnected(String url) {
		HttpURLConnection conn = null;
		try {
			if (!url.contains("://"))
				url = "http://" + url;
			conn = (HttpURLConnection) new URL(url).openConnection();
			setMethod(conn, "GET");
			int code = conn.getResponseCode();
			// getResponseCode gives -1 when the reply is not valid HTTP, which is why code must be
			// above 0.
			return code > 0 && code < 400;
		} catch (Exception e) {
			// Any failure, including a malformed URL or a timeout, counts as not connected.
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
