package com.belnovio.android.util;

import android.graphics.Bitmap;

/**
 * Receives a bitmap with its url+index tag: plainly, or with a fade-in after a download.
 */
public interface ImageCallback {
	public void onImageLoaded(String url, Bitmap bitmap);
	public void onImageLoadedWithTransition(String url, Bitmap bitmap);
}
