/*
 * Runs on the loader's work handler and takes one request per pass from the head of pendingQueue.
 * A disk hit is delivered by loadFromDisk; a miss still in range moves to retryQueue and wakes
 * postTask to start a download. The task reposts itself at once while work remains and every 500
 * ms while the loader is paused or the queue is empty; a null workHandler or pendingQueue ends the
 * loop.
 */
package com.belnovio.android.util;

final class ImageLoaderPollTask implements Runnable {
	final CachedImageLoader imageLoader;
	
	ImageLoaderPollTask(CachedImageLoader l) {
		imageLoader = l;
	}
	
	@Override
	public final void run() {
		if(imageLoader.workHandler == null ||
			imageLoader.pendingQueue == null) return;
		if(!imageLoader.paused &&
			imageLoader.pendingQueue.size() > 0) {
			try {
				ImageLoadRequest r = (ImageLoadRequest)imageLoader.pendingQueue.getFirst();
				if(r != null) {
					boolean ok = false;
					if(imageLoader.isLevelInRange(r.level))
						ok = imageLoader.loadFromDisk(r);
					// Removal happens after the load, so if loadFromDisk throws, the request stays
					// at the head and is tried again on the next pass.
					imageLoader.pendingQueue.removeFirst();
					// Only a miss still in range is queued for download; loading makes delivery
					// call onBitmapRefreshed.
					if(!ok &&
						imageLoader.isLevelInRange(r.level) &&
						!imageLoader.retryQueue.contains(r)) {
						r.loading = true;
						imageLoader.retryQueue.add(r);
						if(imageLoader.workHandler != null) {
							imageLoader.workHandler.post(imageLoader.postTask);
						}
					}
				}
			} catch(Exception e) {
			}
			if(imageLoader.workHandler != null) {
				imageLoader.workHandler.post(imageLoader.pollTask);
			}
		} else {
			if(imageLoader.workHandler != null) {
				imageLoader.workHandler.postDelayed(imageLoader.pollTask, 500);
			}
		}
	}
}
