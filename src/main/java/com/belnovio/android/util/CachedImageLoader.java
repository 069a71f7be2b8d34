/*
 * load posts a LoadRequestRunnable to the worker handler 30 ms later. The poll task on the worker
 * looper takes the queued requests through loadFromDisk, whose return decides whether a download
 * is queued. Bitmaps and errors go back as runnables posted to mainHandler, so callbacks run on
 * the main thread. start has to run before load, and release ends the worker thread and drops both
 * queues.
 */
package com.belnovio.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;

/**
 * Queues requests on a worker thread, reads them from the disk cache, downloads misses and
 * delivers bitmaps on the main thread.
 */
public class CachedImageLoader {
	private static final String LOG_TAG = CachedImageLoader.class.getName();
	
	/**
	 * Requests whose level falls outside [minLevel, maxLevel] are dropped at each stage; by
	 * default every level passes.
	 */
	private int minLevel = Integer.MIN_VALUE;
	private int maxLevel = Integer.MAX_VALUE;
	
	/**
	 * Set back to false by start.
	 */
	boolean paused = false;
	/**
	 * volatile, so a write from one thread is seen by the others without locking.
	 */
	volatile int lastLevel = 0;
	int sampleSize = 0;

	private HandlerThread workerThread = null;
	Handler mainHandler = null;
	Handler workHandler = null;
	LinkedList pendingQueue = null;
	LinkedList retryQueue = null;
	
	public CachedImageLoader() {
		pendingQueue = new LinkedList();
		retryQueue = new LinkedList();		
		sampleSize = 0;
	}
	
	/**
	 * Both ends are inclusive: with minLevel 2 and maxLevel 5, levels 2 and 5 pass and level 6
	 * does not.
	 */
	boolean isLevelInRange(int level) {
		if(level >= minLevel &&
			level <= maxLevel) {
			return true;
		}			
		return false;
	}
	
	/**
	 * Each loader builds these once and reuses them, so every start posts the same pollTask
	 * object.
	 */
	final Runnable pollTask = new ImageLoaderPollTask(this);
	final Runnable postTask = new ImageLoaderPostTask(this);
	
	/**
	 * Copies the url's content to path in 1 KB chunks, replacing any existing file.
	 */
	public static void download(String url, String path) throws IOException {
		File f = new File(path);
		URL u = new URL(url);
		// The content object is used as an InputStream; a failing read or write throws IOException
		// to the caller and can leave a partial file at path.
		Object o = u.getContent();
		DataInputStream s = new DataInputStream((InputStream)o);
		FileOutputStream os = new FileOutputStream(f);
		int read = 0;
		byte[] buffer = new byte[1024];
		// read returns -1 only at the end of the stream, and each pass writes just the bytes read,
		// so a 2500-byte body is written as 1024, 1024 and 452 bytes.
		while((read = s.read(buffer)) != -1) {
			os.write(buffer, 0, read);				
		}
		os.close();
		s.close();
		((InputStream)o).close();
	}
	
	// Returns false only when there is nothing to deliver or the cached file gave no bitmap
	boolean loadFromDisk(ImageLoadRequest r) {
		if(r == null ||
			r.callback == null) return false;
		
		Bitmap b = null;
		try {
			String url = r.url;
			String path = r.path;
			File f = new File(path);
			if(f.exists()) {
				FileInputStream fis = new FileInputStream(f);
				// decodeStream returns null instead of throwing for data it cannot decode, which
				// the null check below relies on.
				b = BitmapFactory.decodeStream(fis);
				fis.close();
			}
			// A missing or undecodable file returns false, which makes the poller queue a
			// download.
			if(b != null) {
				if(mainHandler != null) {
					// With mainHandler already null after release, the bitmap is dropped, but true
					// is still returned and no download follows.
					mainHandler.post(new BitmapDeliverRunnable(this, r, b));
				}
			} else {
				return false;
			}
		} catch (IOException e) {
			// IOException covers opening and closing the cached file; the error runnable goes to
			// the main thread, and no download follows.
			if(mainHandler != null) {
				mainHandler.post(new LoadIoErrorRunnable(this, r));
			}
		} catch (OutOfMemoryError e) {
			// After the collection is requested, the request is reported as out of memory and is
			// not retried.
			System.gc();
			if(mainHandler != null) {
				mainHandler.post(new LoadOomErrorRunnable(this, r));
			}
		} catch (Exception e) {
			if(mainHandler != null) {
				mainHandler.post(new LoadErrorRunnable(this, r));
			}
		}
		
		// Reached after a delivery or after an error was posted; either way the poller won't queue
		// a download.
		return true;
	}
	
	/**
	 * Runs only when all three are null. Queues are created only in the constructor; release() nulls
	 * them, and load() ignores calls while they are null.
	 */
	public final void start() {
		if(workerThread == null &&
			mainHandler == null &&
			workHandler == null) {
			workerThread = new HandlerThread("ImageLoader");
			// Priority 3 is below Thread.NORM_PRIORITY (5).
			workerThread.setPriority(3);
			workerThread.start();
			// HandlerThread.getLooper waits until the thread has prepared its looper, so the
			// handler can be built right after start.
			workHandler = new Handler(workerThread.getLooper());
			mainHandler = new Handler(Looper.getMainLooper());
			paused = false;			
			// Polling begins at once and runs on the worker thread at that thread's lower
			// priority.
			workHandler.post(pollTask);
		}
	}
	
	
	public final void load(String url,
			String path,
			int level,
			BitmapCallback callback) {
		// Calls before start or after release are dropped without notice, and their callbacks
		// never run.
		if(workHandler == null || pendingQueue == null) return;
		// The request is queued from the worker thread, so only that thread touches pendingQueue.
		workHandler.postDelayed(new LoadRequestRunnable(this, url, path, level, callback), 30);
	}
	
	/**
	 * Pending posts are removed before the fields are nulled; tasks already running check these
	 * fields for null and return.
	 */
	public final void release() {
		if(workHandler != null) {
			// A null token removes every pending runnable and message, including pollTask and any
			// queued load requests.
			workHandler.removeCallbacksAndMessages(null);
			workHandler = null;
		}
		if(mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
			mainHandler = null;
		}
		if(workerThread != null) {
			// quit stops the looper and discards messages that are still queued.
			workerThread.quit();
			workerThread = null;
		}
		if(pendingQueue != null) {
			pendingQueue.clear();
			pendingQueue = null;
		}
		if(retryQueue != null) {
			retryQueue.clear();
			retryQueue = null;
		}
	}
	
	public final boolean isDone() {
		// A request already handed to a background download has left retryQueue, so it doesn't
		// count here.
		return (((pendingQueue == null || pendingQueue.size() == 0) && (retryQueue == null || retryQueue.size() == 0)));
	}
}
