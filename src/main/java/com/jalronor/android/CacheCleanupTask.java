/*
 * Background housekeeping started by MediaInfoManager.onRootReady: uploads crash dumps, MoliStat
 * logs and rotated level logs, then clears the cache, old APK files and the plugin output folder,
 * in that order.
 */
package com.jalronor.android;

import com.belnovio.android.plugin.PluginHelper;
import com.belnovio.android.util.Utility;

final class CacheCleanupTask implements Runnable {
	final MediaInfoManager manager;

	CacheCleanupTask(MediaInfoManager mediaInfoManager) {
		this.manager = mediaInfoManager;
	}

	public final void run() {
        MoliLogHelper.uploadCrashDumps();
        MoliStat.uploadLogs();
        MoliLogHelper.uploadLevelLogs();
        CacheManager.cleanCache();
        UpgradeManager.cleanOldApks();
        PluginHelper.cleanOutputFolder(Utility.getContext());
	}
}
