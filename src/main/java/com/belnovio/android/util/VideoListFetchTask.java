/*
 * Runs on the manager's worker looper one request per run, so fetches are serial and in queue
 * order. It reads the manager's paused flag, handler and queue directly, holding the queue lock
 * only while removing, so loadImage can keep adding during a download.
 */
package com.belnovio.android.util;

/**
 * Worker-thread step of VideoListManager: takes the oldest request, downloads it unless its file
 * is there by now, delivers, and posts itself again while requests remain and loading is not
 * paused.
 */
final class VideoListFetchTask implements Runnable {
	final VideoListManager owner;

	VideoListFetchTask(VideoListManager o) {
		owner = o;
	}

	@Override
	public final void run() {
		if (owner.paused || owner.workHandler == null) return;
		Object[] request;
		synchronized (owner.pendingQueue) {
			if (owner.pendingQueue.size() == 0) return;
			request = (Object[]) owner.pendingQueue.removeFirst();
		}
		String url = (String) request[0];
		String path = (String) request[1];
		if (!Utility.isFileExists(path)) {
			try {
				FileHelper.writeFile(url, path);
			} catch (Exception e) {
				Utility.LogD("VideoListManager", "load " + url + " " + e.getMessage());
				// A null path makes deliver call onFailed instead of onResult.
				path = null;
			}
		}
		owner.deliver((ResultCallback) request[2], path);
		if (owner.workHandler != null) {
			// one pending post is enough; remove first so posts don't pile up
			owner.workHandler.removeCallbacks(this);
			owner.workHandler.post(this);
		}
	}
}
