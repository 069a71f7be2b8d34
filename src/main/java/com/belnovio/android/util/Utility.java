/*
 * Gathers the app-wide static state and helpers: a process context set through setContext, a list
 * of live activities kept in start order by addContext and removeContext, a lazily made
 * main-thread Handler and cached thread pool, and the TV and app-type flags. Helpers that need a
 * context but take none, such as the network checks, version lookups and copyAssets, read that
 * stored context and give null, 0, "" or false until setContext has run. File helpers report
 * failure by return value, not by exception, and the parse helpers turn bad input into 0, "" or
 * null.
 */
package com.belnovio.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belnovio.android.common.AppType;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.common.LibType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Static helpers shared by the whole app: logging, strings, JSON/XML, files and zips, threads,
 * the list of live activities, device and app info.
 */
public final class Utility {
	/**
	 * While set, LogD prints and EventLogger sends nothing.
	 */
	public static boolean DEBUG = false;

	/**
	 * Set by setContext and read by every helper that needs a context without taking one; null
	 * until then.
	 */
	private static Context appContext = null;
	/**
	 * Activities in the order they were last added, newest last. Every access locks on the list
	 * itself, and addContext is the only way in, so each element is an Activity.
	 */
	private static final ArrayList contextList = new ArrayList();
	private static AppType appType = AppType.Unknown;
	/**
	 * Starts true, so D-pad mode holds until fixIsTV changes it.
	 */
	private static boolean isTV = true;
	/**
	 * Made on first use by getUIHandler and then shared by all posts.
	 */
	private static Handler uiHandler = null;
	private static ExecutorService cachedThreadPool = null;

	/**
	 * Compared against lower-cased extensions given without the dot.
	 */
	private static final String[] subTitleExts = {"srt", "ass", "ssa", "smi", "sub", "idx", "txt"};
	private static final String[] musicExts = {"mp3", "wma", "aac", "ogg", "wav", "flac", "ape", "m4a", "amr", "mid", "midi"};

	// ---- logging

	public static void LogD(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void LogE(String tag, String msg) {
		// String.valueOf makes a null message print as "null".
		Log.e(tag, String.valueOf(msg));
	}

	// ---- strings and parsing

	public static boolean stringIsEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * A cached web reply that is missing, blank or an empty JSON value ("null", "{}", "[]") counts as
	 * no cache, so the caller goes to the network.
	 */
	public static boolean checkWebCacheStringIsEmpty(String s) {
		if (stringIsEmpty(s)) return true;
		String t = s.trim();
		return t.length() == 0 || t.equals("null") || t.equals("{}") || t.equals("[]");
	}

	/**
	 * null becomes "".
	 */
	public static String checkNullString(String s) {
		return s == null ? "" : s;
	}

	/**
	 * null and the text "null" (what JSON gives for a null value) become "".
	 */
	public static String correctNullString(String s) {
		return (s == null || s.equals("null")) ? "" : s;
	}

	/**
	 * Accepts a Number, a Boolean or a String (trimmed; "12.7" gives 12). Anything else, or text
	 * that is no number, gives 0.
	 */
	public static int parseInt(Object o) {
		if (o == null) return 0;
		if (o instanceof Number) return ((Number) o).intValue();
		if (o instanceof Boolean) return ((Boolean) o).booleanValue() ? 1 : 0;
		String s = o.toString().trim();
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			// Text that Integer.parseInt rejects, such as "12.7" or "3000000000", is tried as a
			// double. The cast truncates toward zero and clamps to the int range, so the second
			// gives Integer.MAX_VALUE.
			try {
				return (int) Double.parseDouble(s);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/**
	 * Same rules as parseInt, but for long and without a Boolean branch: Boolean true becomes the
	 * text "true", fails both parses and gives 0.
	 */
	public static long parseLong(Object o) {
		if (o == null) return 0L;
		if (o instanceof Number) return ((Number) o).longValue();
		String s = o.toString().trim();
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(s);
			} catch (NumberFormatException e2) {
				return 0L;
			}
		}
	}

	/**
	 * true for Boolean true, a non-zero number, or the text "true"/"yes" or a non-zero number.
	 */
	public static boolean parseBoolean(Object o) {
		if (o == null) return false;
		if (o instanceof Boolean) return ((Boolean) o).booleanValue();
		if (o instanceof Number) return ((Number) o).intValue() != 0;
		String s = o.toString().trim();
		if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes")) return true;
		// Other text falls back to parseInt, so "2" is true, while "0.5" truncates to 0 and is
		// false, as is any word but true or yes.
		return parseInt(s) != 0;
	}

	/**
	 * URL-encodes as UTF-8 (space becomes '+'); null gives "".
	 */
	public static String encode(String s) {
		if (s == null) return "";
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			// Any failure of the encoder returns the text unchanged.
			return s;
		}
	}

	public static String decode(String s) {
		if (s == null) return "";
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			// A malformed escape such as "%zz" throws inside URLDecoder, so the text comes back
			// undecoded.
			return s;
		}
	}

	/**
	 * Like JavaScript's encodeURIComponent: everything but letters, digits and - _ . ! ~ * ' ( ) is
	 * percent-encoded as UTF-8.
	 */
	public static String encodeURIComponent(String s) {
		if (s == null) return "";
		// URLEncoder already leaves * alone and writes a space as +. The replacements turn + into
		// %20 and undo the escapes that JavaScript keeps. A literal + was encoded as %2B, so only
		// spaces become %20: "a b!" gives "a+b%21", then "a%20b!".
		return encode(s).replace("+", "%20").replace("%21", "!").replace("%27", "'")
				.replace("%28", "(").replace("%29", ")").replace("%7E", "~");
	}

	/**
	 * Like JavaScript's encodeURI: also keeps the URL delimiters ; , / ? : @ & = + $ #.
	 */
	public static String encodeURI(String s) {
		if (s == null) return "";
		// Runs after encodeURIComponent, so spaces are already %20 when %2B goes back to +, and a
		// + from the input is never read as a space.
		return encodeURIComponent(s).replace("%3B", ";").replace("%2C", ",").replace("%2F", "/")
				.replace("%3F", "?").replace("%3A", ":").replace("%40", "@").replace("%26", "&")
				.replace("%3D", "=").replace("%2B", "+").replace("%24", "$").replace("%23", "#");
	}

	/**
	 * UTF-8 text of a native buffer, up to its first NUL byte; null for null.
	 */
	public static String bytesToString(byte[] bytes) {
		if (bytes == null) return null;
		int len = 0;
		while (len < bytes.length && bytes[len] != 0) len++;
		try {
			return new String(bytes, 0, len, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * null items give ""; a null element is appended as "null".
	 */
	public static String joinString(String[] items, String separator) {
		StringBuilder sb = new StringBuilder();
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (i > 0) sb.append(separator);
				sb.append(items[i]);
			}
		}
		return sb.toString();
	}

	public static String getStringFromFormat(String format, String arg) {
		try {
			// format should hold one specifier for arg; a format that String.format rejects comes
			// back unchanged.
			return String.format(format, arg);
		} catch (Exception e) {
			return format;
		}
	}

	/**
	 * Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing part counts as
	 * 0 and a null or empty version is the lowest. Returns <0, 0 or >0.
	 */
	public static int compareVersion(String v1, String v2) {
		if (stringIsEmpty(v1)) return stringIsEmpty(v2) ? 0 : -1;
		if (stringIsEmpty(v2)) return 1;
		String[] a = v1.trim().split("\\.");
		String[] b = v2.trim().split("\\.");
		// Runs to the length of the longer version and pads the shorter with zeros, so "1.0"
		// equals "1". "1.10" against "1.9" compares 10 with 9 and gives 1. Each part goes through
		// parseInt, so "1.2b" reads its second part as 0.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parseInt(a[i]) : 0;
			int y = i < b.length ? parseInt(b[i]) : 0;
			if (x != y) return x < y ? -1 : 1;
		}
		return 0;
	}

	/**
	 * "HH:MM:SS" for a number of seconds; negative counts as 0.
	 */
	public static String getTimeString(int seconds) {
		if (seconds < 0) seconds = 0;
		// 3725 gives "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
	}

	// ---- JSON and XML

	/**
	 * A JSONObject or JSONArray for JSON text; null for empty text, bad JSON or a plain value.
	 */
	public static Object parseJSONObject(String s) {
		if (stringIsEmpty(s)) return null;
		try {
			// nextValue reads only the first value, so text after it is not checked. A plain value
			// such as "42" or a quoted string falls through to null.
			Object o = new JSONTokener(s).nextValue();
			if (o instanceof JSONObject || o instanceof JSONArray) return o;
		} catch (Exception e) {
			LogD("Utility", "parseJSONObject " + e.getMessage());
		}
		return null;
	}

	public static JSONObject toJSONObject(Map map) {
		return new JSONObject(map);
	}

	/**
	 * Parses an XML file; null when the path is empty, missing or not XML.
	 */
	public static Document getDocument(String path) {
		// isFileExists also passes a folder; parsing it then throws, and null is returned.
		if (!isFileExists(path)) return null;
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The first element with that tag name anywhere in the document, or null.
	 */
	public static Node getNode(Document document, String name) {
		if (document == null) return null;
		// getElementsByTagName lists matches in document order, so item 0 is the first one in the
		// text.
		NodeList list = document.getElementsByTagName(name);
		return (list != null && list.getLength() > 0) ? list.item(0) : null;
	}

	// ---- threads

	private static synchronized Handler getUIHandler() {
		// synchronized so that two threads racing here still end up sharing one Handler.
		if (uiHandler == null) {
			uiHandler = new Handler(Looper.getMainLooper());
		}
		return uiHandler;
	}

	/**
	 * Always posts to the main thread, also when called on it, so the runnable runs after the
	 * caller returns.
	 */
	public static void runInUIThread(Runnable r) {
		if (r != null) getUIHandler().post(r);
	}

	public static void postInUIThread(Runnable r, long delayMillis) {
		// Like runInUIThread, but after delayMillis; a null runnable is ignored.
		if (r != null) getUIHandler().postDelayed(r, delayMillis);
	}

	/**
	 * Queues r on AsyncTask's serial executor: such runnables run one at a time, in order. The task
	 * is started from the main thread.
	 */
	public static void runInBackground(Runnable r) {
		// The hop through the main thread is there because AsyncTask.execute must be called on it.
		// RunnableHolder starts the task there, so r runs only after the main thread has handled
		// the post.
		if (r != null) runInUIThread(new RunnableHolder(r));
	}

	/**
	 * Runs r on AsyncTask's shared pool, alongside other tasks.
	 */
	public static void runInBackgroundAsync(Runnable r) {
		// THREAD_POOL_EXECUTOR runs tasks in parallel up to its pool size, so r can overlap
		// runnables from runInBackground and from other calls here.
		if (r != null) new RunnableAsyncTask(r).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Runs r on the unbounded cached pool, so it never waits for other work.
	 */
	public static void runInBackgroundOnNewCachedThreadPool(Runnable r) {
		// getCachedThreadPool makes a new thread whenever none is idle, so r is never queued
		// behind other work.
		if (r != null) new BackgroundRunnableTask(r).executeOnExecutor(getCachedThreadPool());
	}

	public static synchronized ExecutorService getCachedThreadPool() {
		// Created once and never shut down here; the cached pool reclaims its own idle threads.
		if (cachedThreadPool == null) {
			cachedThreadPool = Executors.newCachedThreadPool();
		}
		return cachedThreadPool;
	}

	// ---- contexts

	public static Context getContext() {
		return appContext;
	}

	public static void setContext(Context context) {
		// Every helper that takes no context reads the value set here.
		appContext = context;
	}

	/**
	 * The most recently added activity still alive, else null (no activity shown).
	 */
	public static Context getCurrentContext() {
		synchronized (contextList) {
			if (contextList.size() > 0) {
				// The last element is the newest, because addContext moves an activity to the end.
				return (Context) contextList.get(contextList.size() - 1);
			}
		}
		return null;
	}

	public static void addContext(Activity activity) {
		if (activity == null) return;
		synchronized (contextList) {
			// Removing first keeps one entry per activity and makes a re-added activity the
			// newest.
			contextList.remove(activity);
			contextList.add(activity);
		}
	}

	/**
	 * When the last activity leaves, "notify_context_empty" is posted on the EventBus.
	 */
	public static void removeContext(Activity activity) {
		boolean empty;
		synchronized (contextList) {
			// An activity that is not in the list changes nothing and posts no event.
			if (!contextList.remove(activity)) return;
			empty = contextList.size() == 0;
		}
		// The event is posted after the lock is released, so EventBus handlers may call back into
		// the list.
		if (empty) {
			EventBus.getInstance().post("notify_context_empty", null, null);
		}
	}

	/**
	 * A copy of the live activities, oldest first.
	 */
	public static ArrayList getContextList() {
		synchronized (contextList) {
			// The copy lets callers iterate without holding the lock.
			return new ArrayList(contextList);
		}
	}

	public static boolean hasContextFinishing() {
		synchronized (contextList) {
			for (Object o : contextList) {
				// The cast holds because addContext accepts only activities.
				if (((Activity) o).isFinishing()) return true;
			}
		}
		return false;
	}

	// ---- files

	/**
	 * Joins with exactly one '/' between the parts; an empty part gives the other one.
	 */
	public static String combinePath(String path1, String path2) {
		// ("a/", "/b") and ("a", "b") both give "a/b". When path1 is empty and path2 is null, the
		// result is "".
		if (stringIsEmpty(path1)) return path2 == null ? "" : path2;
		if (stringIsEmpty(path2)) return path1;
		boolean end = path1.endsWith("/");
		boolean start = path2.startsWith("/");
		if (end && start) return path1 + path2.substring(1);
		if (end || start) return path1 + path2;
		return path1 + "/" + path2;
	}

	public static boolean isFileExists(String path) {
		return !stringIsEmpty(path) && new File(path).exists();
	}

	/**
	 * The whole file as UTF-8 text; null when it is missing or unreadable.
	 */
	public static String readFile(String path) {
		if (!isFileExists(path)) return null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copyStream(in, out);
			// The whole file is held in memory; bytes that are not valid UTF-8 decode to
			// replacement characters.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			closeStream(in);
		}
	}

	public static boolean saveFile(String path, String content) {
		try {
			// A null content writes an empty file.
			return saveFile(path, content == null ? new byte[0] : content.getBytes("UTF-8"));
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Replaces the file, creating its folder first.
	 */
	public static boolean saveFile(String path, byte[] data) {
		if (stringIsEmpty(path)) return false;
		FileOutputStream out = null;
		try {
			File f = new File(path);
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			// FileOutputStream truncates any existing file before writing.
			out = new FileOutputStream(f);
			out.write(data);
			return true;
		} catch (IOException e) {
			LogE("Utility", "saveFile " + path + " " + e.getMessage());
			return false;
		} finally {
			closeStream(out);
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static boolean deleteFile(File file) {
		return deleteFile(file, false);
	}

	/**
	 * With keepRoot, a folder is emptied but stays.
	 */
	public static boolean deleteFile(File file, boolean keepRoot) {
		if (file == null || !file.exists()) return false;
		boolean ok = true;
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// &= keeps deleting after a failure and returns false if anything stayed.
					// Children are always removed fully; keepRoot spares only the top folder.
					ok &= deleteFile(f, false);
				}
			}
		}
		// File.delete fails on a folder that still holds entries, which is why the children go
		// first.
		if (!keepRoot) ok &= file.delete();
		return ok;
	}

	/**
	 * Moves a file or folder; whatever stood at the target is removed first.
	 */
	public static boolean RenameFile(String from, String to) {
		if (!isFileExists(from) || stringIsEmpty(to)) return false;
		File target = new File(to);
		// The old target is deleted before renameTo, so when the rename fails the method returns
		// false with the old target already gone.
		if (target.exists()) deleteFile(target);
		if (target.getParentFile() != null) target.getParentFile().mkdirs();
		return new File(from).renameTo(target);
	}

	public static boolean copyFile(String from, String to) {
		return copyFile(from, to, true);
	}

	/**
	 * Copies a file, or a folder's content into the target folder. Without overwrite an existing
	 * target file is left as it is.
	 */
	public static boolean copyFile(String from, String to, boolean overwrite) {
		if (!isFileExists(from) || stringIsEmpty(to)) return false;
		File src = new File(from);
		if (src.isDirectory()) {
			new File(to).mkdirs();
			boolean ok = true;
			String[] names = src.list();
			if (names != null) {
				for (String name : names) {
					// Recurses into each child with the same overwrite flag; a failed child makes
					// the result false, but the rest are still copied.
					ok &= copyFile(combinePath(from, name), combinePath(to, name), overwrite);
				}
			}
			return ok;
		}
		File dst = new File(to);
		// A skipped file counts as success, so it does not fail a folder copy.
		if (dst.exists() && !overwrite) return true;
		FileInputStream in = null;
		try {
			in = new FileInputStream(src);
			return writeStream(in, dst);
		} catch (IOException e) {
			return false;
		} finally {
			closeStream(in);
		}
	}

	/**
	 * Extracts every entry under folder (created if missing); false if the zip can't be read.
	 */
	public static boolean unZipFile(String zipPath, String folder) {
		if (!isFileExists(zipPath) || stringIsEmpty(folder)) return false;
		ZipInputStream zin = null;
		try {
			zin = new ZipInputStream(new FileInputStream(zipPath));
			new File(folder).mkdirs();
			// Canonical paths resolve ".." and links, so an entry whose path lands outside folder,
			// such as "../x", stops the extraction with false. Entries written before it stay.
			String root = new File(folder).getCanonicalPath() + File.separator;
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File f = new File(folder, entry.getName());
				if (!f.getCanonicalPath().startsWith(root)) {
					return false;
				}
				if (entry.isDirectory()) {
					f.mkdirs();
				} else if (!writeStream(zin, f)) {
					return false;
				}
				zin.closeEntry();
			}
			return true;
		} catch (IOException e) {
			LogE("Utility", "unZipFile " + zipPath + " " + e.getMessage());
			return false;
		} finally {
			closeStream(zin);
		}
	}

	public static boolean copyAssets(String assetName, String target, boolean overwrite) {
		return copyAssets(getContext(), assetName, target, overwrite);
	}

	/**
	 * Copies an asset to a file; without overwrite an existing file is kept.
	 */
	public static boolean copyAssets(Context context, String assetName, String target, boolean overwrite) {
		if (context == null || stringIsEmpty(target)) return false;
		// Returns true without touching the file when it exists and overwrite is off.
		if (!overwrite && isFileExists(target)) return true;
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			return writeStream(in, new File(target));
		} catch (IOException e) {
			LogE("Utility", "copyAssets " + assetName + " " + e.getMessage());
			return false;
		} finally {
			closeStream(in);
		}
	}

	public static void closeStream(Closeable c) {
		// null is allowed, and errors on close are ignored.
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		// Neither stream is closed or flushed; the caller owns both.
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	// Writes the stream (left open) to the file, creating its folder.
	private static boolean writeStream(InputStream in, File f) {
		FileOutputStream out = null;
		try {
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			out = new FileOutputStream(f);
			copyStream(in, out);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			closeStream(out);
		}
	}

	/**
	 * The text after the last '.' of the name, "" when there is none.
	 */
	public static String getExtension(String path) {
		String name = getFileName(path);
		// "a/b.tar.gz" gives "gz" and "a/.hidden" gives "hidden". A '.' in a folder name is
		// ignored, because only the file name is searched.
		int i = name.lastIndexOf('.');
		return i < 0 ? "" : name.substring(i + 1);
	}

	/**
	 * The part after the last '/'.
	 */
	public static String getFileName(String path) {
		if (path == null) return "";
		// lastIndexOf gives -1 when there is no '/', so the whole path is returned; a trailing '/'
		// gives "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static String getFileNameWithoutExt(String path) {
		String name = getFileName(path);
		int i = name.lastIndexOf('.');
		return i < 0 ? name : name.substring(0, i);
	}

	/**
	 * The title shown for a video file or URL: its file name without extension, URL-decoded for a
	 * URL.
	 */
	public static String getVideoName(String path) {
		return getFileNameWithoutExt(isHttpUrl(path) ? decode(path) : path);
	}

	// ---- media

	public static boolean isSubTitle(String ext) {
		// The extension is matched without its dot and case-insensitively, lower-cased with
		// Locale.US.
		return ext != null && Arrays.asList(subTitleExts).contains(ext.toLowerCase(Locale.US));
	}

	public static boolean isMusicExt(String ext) {
		return ext != null && Arrays.asList(musicExts).contains(ext.toLowerCase(Locale.US));
	}

	/**
	 * Subtitle files next to a local video are those named "<video name>.<anything>.<subtitle
	 * ext>" or "<video name>.<subtitle ext>". Returns the part after "<video name>.", sorted, with
	 * title added last; null when the folder can't be listed.
	 */
	public static String[] getSubTitles(String videoPath, String title) {
		if (stringIsEmpty(videoPath)) return null;
		File dir = new File(videoPath).getParentFile();
		if (dir == null) return null;
		String name = getFileNameWithoutExt(videoPath);
		// The filter gets the video name lower-cased in the default locale.
		String[] files = dir.list(new SubtitleFilenameFilter(name.toLowerCase(Locale.getDefault())));
		if (files == null) return null;
		ArrayList names = new ArrayList();
		for (String f : files) {
			// Each listed name is taken to start with "<video name>.", and that many characters
			// are cut off: "movie.en.srt" beside "movie.mkv" gives "en.srt".
			names.add(f.substring(name.length() + 1));
		}
		java.util.Collections.sort(names, new CollatorComparator());
		// title is added after sorting so it stays last, and only when at least one subtitle was
		// found.
		if (names.size() > 0 && !stringIsEmpty(title)) names.add(title);
		return (String[]) names.toArray(new String[0]);
	}

	/**
	 * Puts the subtitle name (the part after "<video name>.") back beside the video: its folder,
	 * its name, then the subtitle name. "" when there is no subtitle name.
	 */
	public static String getSubTtileFullPath(String videoPath, String subTitleName) {
		if (stringIsEmpty(videoPath) || stringIsEmpty(subTitleName)) return "";
		int slash = videoPath.lastIndexOf('/');
		String dir = slash < 0 ? "" : videoPath.substring(0, slash + 1);
		// The reverse of getSubTitles: ("/v/movie.mkv", "en.srt") gives "/v/movie.en.srt".
		return dir + getFileNameWithoutExt(videoPath) + "." + subTitleName;
	}

	/**
	 * The native player reads subtitles as UTF-8. A file that is no valid UTF-8 is taken as GBK
	 * and a UTF-8 copy is written to the temp folder; its path is returned, else the path given.
	 */
	public static String convertSubTitle(String path) {
		if (!isFileExists(path)) return path == null ? "" : path;
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copyStream(in, out);
			byte[] data = out.toByteArray();
			try {
				// REPORT makes the decoder throw on any bad byte sequence instead of replacing it;
				// that exception is what sets UTF-8 apart from other text.
				Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
						.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data));
				return path;
			} catch (CharacterCodingException notUtf8) {
				// The copy is named after the source file, so converting another file of the same
				// name replaces the earlier copy.
				String target = combinePath(BaseSetting.getTempPath(), "utf8_" + getFileName(path));
				return saveFile(target, new String(data, "GBK")) ? target : path;
			}
		} catch (IOException e) {
			return path;
		} finally {
			closeStream(in);
		}
	}

	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		// A missing bitmap or a non-positive size returns the input unchanged. Otherwise a new
		// filtered bitmap is made, and the original is left to the caller.
		if (bitmap == null || width <= 0 || height <= 0) return bitmap;
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	// ---- player UI

	/**
	 * How many pixels of horizontal drag seek one second, by the media's length in seconds:
	 * short media seeks finely, long media coarsely. Never 0, as callers divide by it.
	 */
	public static int getPxPerSecond(int durationSeconds) {
		// A 45-minute video (2700 s) gives 2, so a 200-pixel drag seeks 100 seconds.
		if (durationSeconds <= 600) return 10;
		if (durationSeconds <= 1800) return 5;
		if (durationSeconds <= 3600) return 2;
		return 1;
	}

	/**
	 * The index of the entry equal to speed, else the middle (normal) entry.
	 */
	public static int getSpeedSelectedIndex(String[] values, float speed) {
		if (values == null || values.length == 0) return 0;
		for (int i = 0; i < values.length; i++) {
			try {
				// The tolerance absorbs float rounding between the parsed text and speed, and
				// entries that are no number are skipped. With {"0.5", "1.0", "1.5"} and 1.25
				// nothing matches, and index 1 is returned.
				if (Math.abs(Float.parseFloat(values[i].trim()) - speed) < 0.001f) return i;
			} catch (NumberFormatException e) {
			}
		}
		return values.length / 2;
	}

	public static boolean isHttpUrl(String url) {
		if (stringIsEmpty(url)) return false;
		String u = url.trim().toLowerCase(Locale.US);
		return u.startsWith("http://") || u.startsWith("https://");
	}

	// ---- device and app

	/**
	 * TV (D-pad) mode; touch input switches it off, keys switch it back on.
	 */
	public static boolean isTV() {
		return isTV;
	}

	public static void fixIsTV(boolean tv) {
		// Only this call and the initial true decide what isTV returns.
		isTV = tv;
	}

	public static NetworkInfo getActiveNetworkInfo() {
		Context context = getContext();
		if (context == null) return null;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Needs setContext first. null without a context or connectivity service, or when no
		// network is active.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * A network is there, maybe still connecting; a mobile one only while the setting NetworkConfig allows 3G.
	 */
	public static boolean checkNetwork() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting()
				&& (info.getType() != ConnectivityManager.TYPE_MOBILE || BaseSetting.getConfigBoolean("NetworkConfig", true));
	}

	/**
	 * A network is connected and can carry data.
	 */
	public static boolean checkRealNetwork() {
		NetworkInfo info = getActiveNetworkInfo();
		// Unlike checkNetwork, a network that is still connecting fails here, and the
		// NetworkConfig setting is ignored.
		return info != null && info.isConnected();
	}

	public static AppType getAppType() {
		return appType;
	}

	public static void setAppType(AppType type) {
		appType = type;
	}

	/**
	 * The native library flavour; only the ARMv7-A NEON one is built.
	 */
	public static LibType getLibType() {
		return LibType.Libv7aneon;
	}

	/**
	 * What follows a native library's name in its file name, e.g. "ffmpeg" + "_v7neon".
	 */
	public static String getLibSuffix() {
		// getLibType always gives Libv7aneon, so this is always "_v7neon".
		return getLibType() == LibType.Libv7aneon ? "_v7neon" : "";
	}

	private static PackageInfo getOwnPackageInfo() {
		Context context = getContext();
		return context == null ? null : getPackageInfo(context, context.getPackageName());
	}

	public static int getVersionCode() {
		PackageInfo info = getOwnPackageInfo();
		// 0 until setContext has run, or when the lookup fails.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName() {
		PackageInfo info = getOwnPackageInfo();
		return (info == null || info.versionName == null) ? "" : info.versionName;
	}

	/**
	 * A meta-data value of the app's manifest as text, or null.
	 */
	public static String getAppMetedata(Context context, String key) {
		if (context == null) return null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData == null) return null;
			Object value = ai.metaData.get(key);
			// Any meta-data type is converted with toString, so an integer 5 comes back as "5".
			return value == null ? null : value.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The installed package's info, or null when it is not installed.
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		if (context == null || stringIsEmpty(packageName)) return null;
		try {
			// NameNotFoundException for a missing package is caught with every other error and
			// gives null.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isAppInstalled(String packageName) {
		return getPackageInfo(getContext(), packageName) != null;
	}

	/**
	 * Starts the package's launcher activity.
	 */
	public static boolean startApp(Activity activity, PackageInfo packageInfo) {
		if (activity == null || packageInfo == null) return false;
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName);
		// getLaunchIntentForPackage gives null when the package has no launcher activity, and the
		// method then returns false.
		if (intent == null) return false;
		activity.startActivity(intent);
		return true;
	}

	/**
	 * Hands the apk to the system installer.
	 */
	public static void installApk(File file, Context context) {
		if (file == null || context == null || !file.exists()) return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is needed because context may be the application context rather than an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
