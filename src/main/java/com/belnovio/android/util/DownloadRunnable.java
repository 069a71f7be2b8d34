package com.belnovio.android.util;

/**
 * Runs in the background; a null handler means release() ran. After the download, loadFromDisk
 * delivers with loading set.
 */
final class DownloadRunnable implements Runnable {
	final CachedImageLoader loader;
	final ImageLoadRequest request;
	
	DownloadRunnable(CachedImageLoader l,
			ImageLoadRequest r) {
		loader = l;
		request = r;
	}
	
	@Override
	public final void run() {
		if(loader.workHandler == null || loader.mainHandler == null) return;
		if(!loader.isLevelInRange(request.level)) return;
		try {
			CachedImageLoader.download(request.url, request.path);
			if(loader.isLevelInRange(request.level)) {
				loader.loadFromDisk(request);
			}
		} catch (Exception e) {
			if(loader.mainHandler != null) {
				loader.mainHandler.post(new DownloadErrorRunnable(this));
			}
		}
	}
}
