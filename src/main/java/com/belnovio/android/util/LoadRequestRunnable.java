/*
 * Adds one load request to the loader's pendingQueue unless an equal request with the same url and
 * level is already waiting. A request whose level falls in a new bucket goes first, where the poll
 * task takes it next.
 */
package com.belnovio.android.util;

final class LoadRequestRunnable implements Runnable {
	final CachedImageLoader loader;
	final String url;
	final String path;
	final int level;
	final BitmapCallback callback;
	
	LoadRequestRunnable(CachedImageLoader l,
			String u,
			String p,
			int t,
			BitmapCallback c) {
		loader = l;
		url = u;
		path = p;
		level = t;
		callback = c;
	}
	
	@Override
	public final void run() {
		if(loader.pendingQueue == null) return;
		ImageLoadRequest r = new ImageLoadRequest(loader, url, path, level, callback);
		if(!loader.pendingQueue.contains(r)) {
			int p = 0;
			if(loader.sampleSize > 0) {
				// Levels are grouped into buckets by sampleSize. With sampleSize 10 and lastLevel
				// 2, level 35 gives bucket 3 and goes to the front; a following level 37 also
				// gives 3 and is appended. A sampleSize of 0 or less puts every level in bucket 0.
				p = level / loader.sampleSize;
			}			
			// A request with level 0 is always appended and never changes lastLevel.
			if(p != loader.lastLevel &&
				level != 0) {
				loader.lastLevel = p;
				loader.pendingQueue.addFirst(r);
			} else {
				loader.pendingQueue.add(r);
			}
		}
	}
}
