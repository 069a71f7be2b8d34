/*
 * DownloadRunnable posts this to the main handler when its download or disk load throws, and the
 * body acts only while the request's level is still in range.
 */
package com.belnovio.android.util;

final class DownloadErrorRunnable implements Runnable {
	final DownloadRunnable task;
	
	DownloadErrorRunnable(DownloadRunnable d) {
		task = d;
	}
	
	@Override
	public final void run() {
		if(task.loader.isLevelInRange(task.request.level)) {
			BitmapCallback callback = task.request.callback;
			String key = task.request.url + task.request.level;
		}		
	}
}
