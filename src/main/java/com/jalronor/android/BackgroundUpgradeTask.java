/*
 * Deletes the whole WebVideoData folder rather than chosen files, so every cached page of that
 * kind goes while Image files stay.
 */
package com.jalronor.android;

import com.belnovio.android.util.Utility;

import java.io.File;

/**
 * Version 44 step: drops the cached web video data, so pages are fetched again rather than read
 * in the older form. Runs in the background because the cache can hold many files.
 */
final class BackgroundUpgradeTask implements Runnable {
	BackgroundUpgradeTask() {
	}

	public final void run() {
		Utility.deleteFile(new File(CacheManager.getCacheDir(CacheType.WebVideoData)));
	}
}
