/*
 * Hands a bitmap to a request's BitmapCallback, but only while the loader still accepts the
 * request's level.
 */
package com.belnovio.android.util;

import android.graphics.Bitmap;

final class BitmapDeliverRunnable implements Runnable {
	final CachedImageLoader loader;
	final ImageLoadRequest request;
	final Bitmap bitmap;
	
	BitmapDeliverRunnable(CachedImageLoader l,
			ImageLoadRequest r,
			Bitmap b) {
		loader = l;
		request = r;
		bitmap = b;
	}
	
	@Override
	public final void run() {
		if(loader.isLevelInRange(request.level)) {
			// ImageLoaderPollTask sets loading when a disk miss is queued for download, so a
			// bitmap delivered after that goes to onBitmapRefreshed rather than onBitmapLoaded.
			if(request.loading) {
				request.callback.onBitmapRefreshed(bitmap);
			} else {
				request.callback.onBitmapLoaded(bitmap);
			}			
		}
	}
}
