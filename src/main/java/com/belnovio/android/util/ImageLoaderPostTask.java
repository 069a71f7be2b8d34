/*
 * Drains retryQueue one request per pass on the work handler. It starts a background
 * DownloadRunnable for the head and reposts itself until the queue is empty, and null handlers
 * stop it.
 */
package com.belnovio.android.util;

final class ImageLoaderPostTask implements Runnable {
	final CachedImageLoader imageLoader;
	
	ImageLoaderPostTask(CachedImageLoader l) {
		imageLoader = l;
	}
	
	@Override
	public final void run() {
		if(imageLoader.workHandler == null || imageLoader.mainHandler == null) return;
		if(imageLoader.retryQueue != null && imageLoader.retryQueue.size() > 0) {
			ImageLoadRequest r = (ImageLoadRequest)imageLoader.retryQueue.getFirst();
			if(r != null) {
				Utility.runInBackgroundAsync(new DownloadRunnable(imageLoader, r));
			}
			// The head is removed as soon as its download has been started, not when the download
			// finishes.
			if(imageLoader.retryQueue != null && imageLoader.retryQueue.size() > 0) {
				imageLoader.retryQueue.removeFirst();
				if(imageLoader.workHandler != null) {
					imageLoader.workHandler.post(imageLoader.postTask);
				}
			}
		}
	}
}
