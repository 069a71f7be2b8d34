package com.belnovio.android.util;

import android.graphics.Bitmap;

/**
 * Receives a bitmap with its url, once ready and once saved.
 */
public interface ImageCallback {
	public void onBitmapReady(String url, Bitmap bitmap);
	public void onBitmapSaved(String url, Bitmap bitmap);
}
