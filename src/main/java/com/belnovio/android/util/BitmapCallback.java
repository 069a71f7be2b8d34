package com.belnovio.android.util;

import android.graphics.Bitmap;

/**
 * onBitmapLoaded follows a disk-cache hit and onBitmapDownloaded follows a download.
 */
public interface BitmapCallback {
	public void onBitmapLoaded(Bitmap bitmap);
	public void onBitmapDownloaded(Bitmap bitmap);
}
