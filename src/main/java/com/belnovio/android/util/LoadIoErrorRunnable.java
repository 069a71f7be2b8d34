/*
 * Acts on its request only while the loader still accepts that request's level; the loader and the
 * request are fixed when the object is built.
 */
package com.belnovio.android.util;

final class LoadIoErrorRunnable implements Runnable {
	final CachedImageLoader loader;
	final ImageLoadRequest request;
	
	LoadIoErrorRunnable(CachedImageLoader l,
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
