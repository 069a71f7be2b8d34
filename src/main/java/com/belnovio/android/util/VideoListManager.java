/*
 * Callers on any thread use loadImage, which answers at once for empty input or a present file.
 * Otherwise it queues the request and posts the shared fetch task, which drains the queue on the
 * worker thread and hands each outcome to deliver. pauseLoading only sets a flag that the task
 * checks before each request, so a download already under way finishes, and resume posts the task
 * again. The singleton owns both handlers and the thread until destroyInstance clears them.
 */
package com.belnovio.android.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.LinkedList;

/**
 * Fetches the images of the engine's video lists into files, one at a time on a worker thread, in
 * the order asked. A file already at its path counts at once. While paused the queue waits;
 * results are delivered on the main thread.
 */
public final class VideoListManager {
	private static final String TAG = "VideoListManager";
	private static VideoListManager instance = null;

	private HandlerThread workerThread = null;
	Handler workHandler = null;
	Handler mainHandler = null;
	// entries are {url, path, callback}
	final LinkedList pendingQueue = new LinkedList();
	/**
	 * Written by callers and read on the worker thread without a lock, hence volatile.
	 */
	volatile boolean paused = false;
	/**
	 * One task instance serves every post, so removeCallbacks in its run can find and collapse
	 * duplicate posts.
	 */
	final Runnable fetchTask = new VideoListFetchTask(this);

	private VideoListManager() {
		workerThread = new HandlerThread(TAG);
		workerThread.start();
		workHandler = new Handler(workerThread.getLooper());
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized VideoListManager getInstance() {
		if (instance == null) {
			instance = new VideoListManager();
		}
		return instance;
	}

	/**
	 * Stops the worker and drops the queue; callbacks not yet delivered are dropped too.
	 */
	public static synchronized void destroyInstance() {
		if (instance != null) {
			instance.release();
			instance = null;
		}
	}

	/**
	 * An empty url or path fails at once.
	 */
	public final void loadImage(String url, String path, ResultCallback callback) {
		if (Utility.stringIsEmpty(url) || Utility.stringIsEmpty(path)) {
			deliver(callback, null);
			return;
		}
		// A file written earlier answers without queueing. The worker checks again because the
		// file may appear while a request waits.
		if (Utility.isFileExists(path)) {
			deliver(callback, path);
			return;
		}
		synchronized (pendingQueue) {
			pendingQueue.add(new Object[] {url, path, callback});
		}
		if (!paused && workHandler != null) {
			workHandler.post(fetchTask);
		}
	}

	public final void pauseLoading() {
		paused = true;
	}

	public final void resume() {
		paused = false;
		if (workHandler != null) {
			workHandler.post(fetchTask);
		}
	}

	/**
	 * Posts onResult(path) for a path, onFailed() for null.
	 */
	final void deliver(final ResultCallback callback, final String path) {
		// After release the handler is null, so late results are dropped without a call.
		if (callback == null || mainHandler == null) return;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (path != null) {
					callback.onResult(path);
				} else {
					callback.onFailed();
				}
			}
		});
	}

	private void release() {
		synchronized (pendingQueue) {
			pendingQueue.clear();
		}
		if (workHandler != null) {
			workHandler.removeCallbacksAndMessages(null);
			workHandler = null;
		}
		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
			mainHandler = null;
		}
		if (workerThread != null) {
			workerThread.quit();
			workerThread = null;
		}
	}
}
