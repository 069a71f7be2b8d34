package com.belnovio.android.util;

/**
 * Outcome of a VideoListManager.loadImage, delivered on the main thread.
 */
public interface ResultCallback {
	/**
	 * The image is at path.
	 */
	public void onResult(String path);

	/**
	 * The image could not be had.
	 */
	public void onFailed();
}
