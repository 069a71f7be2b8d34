/*
 * Runnable that has FileHelper load an entry's thumbnail into an image view, with the cache file
 * that CacheManager gives for that thumbnail as an image.
 */
package com.jalronor.android;

import android.widget.ImageView;

import com.belnovio.android.util.FileHelper;
import com.jalronor.android.media.AppEntry;

final class ImageLoadRunnable implements Runnable {
	final ImageView imageView;
	final AppEntry item;

	ImageLoadRunnable(ImageView imageView, AppEntry item) {
		this.imageView = imageView;
		this.item = item;
	}

	@Override
	public void run() {
		FileHelper.loadImage(imageView, item.thumbnail, CacheManager.getCacheFile(item.thumbnail, CacheType.Image));
	}
}
