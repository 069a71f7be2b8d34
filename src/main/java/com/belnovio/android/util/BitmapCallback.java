package com.belnovio.android.util;

import android.graphics.Bitmap;

/**
 * onBitmapLoaded follows a disk-cache hit and onBitmapRefreshed follows a download.
 */
public interface BitmapCallback {
	public void onBitmapLoaded(Bitmap bitmap);
	public void onBitmapRefreshed(Bitmap bitmap);
}
