/*
 * Checks whether the loader still accepts the request's level before acting; the loader and the
 * request are fixed when the object is built.
 */
package com.belnovio.android.util;

final class LoadErrorRunnable implements Runnable {
	final CachedImageLoader loader;
	final ImageLoadRequest request;
	
	LoadErrorRunnable(CachedImageLoader l,
			ImageLoadRequest r) {
		loader = l;
		request = r;
	}

	@Override
	public final void run() {
		if(loader.isLevelInRange(request.level)) {
			BitmapCallback callback = request.callback;
			String key = request.url + request.level;
		}			
	}
}
