package com.jalronor.android;

import com.jalronor.android.media.UpdateInfo;

/**
 * Library updates under the neon fallback: the same downloads as the silent path, but with the
 * progress dialog showing.
 */
final class UpgradeDialogTask implements Runnable {

	@Override
	public final void run() {
		NativeLibManager.showDownloadDialog();
		for (int i = 0; i < NativeLibManager.libTasks.size(); i++) {
			UpdateInfo updateInfo = (UpdateInfo) NativeLibManager.libTasks.get(i);
			if (updateInfo.isUpdateAvailable())
				NativeLibManager.downloadLibrary(updateInfo, NativeLibManager.libDownloadListener);
			else
				NativeLibManager.libDownloadListener.onResult(updateInfo);
		}
	}
}
