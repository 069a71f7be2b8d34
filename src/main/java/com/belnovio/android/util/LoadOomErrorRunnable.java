/*
 * Guards its work behind the loader's level range check for the request; the loader and the
 * request are both fixed when the object is built.
 */
package com.belnovio.android.util;

final class LoadOomErrorRunnable implements Runnable {
	final CachedImageLoader loader;
	final ImageLoadRequest request;
	
	LoadOomErrorRunnable(CachedImageLoader l,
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
