/*
 * Runs in the background when AppContentProvider receives "notify_context_empty": resets
 * PlayerLauncher and AliveTracker, destroys the cache, image loader and video list instances, then
 * writes an info-level log line.
 */
package com.jalronor.android;

import com.belnovio.android.util.CacheStore;
import com.belnovio.android.util.ImageLoader;
import com.belnovio.android.util.VideoListManager;

final class ContextEmptyCleanupTask implements Runnable {
	final AppContentProvider owner;

	ContextEmptyCleanupTask(AppContentProvider appContentProvider) {
		this.owner = appContentProvider;
	}

	public final void run() {
		PlayerLauncher.getInstance().reset();
		CacheStore.destroyInstance();
		ImageLoader.destroyInstance();
		VideoListManager.destroyInstance();
		AliveTracker.reset();
		MoliLogHelper.log("destory all instances");
	}
}
