/*
 * Shows the dialog first, so it is up before the downloads start.
 */
package com.jalronor.android;

/**
 * Library updates under the neon fallback: the same downloads as the silent path, but with the
 * progress dialog showing.
 */
final class UpgradeDialogTask implements Runnable {

	@Override
	public final void run() {
		NativeLibManager.showDownloadDialog();
		NativeLibManager.startLibDownloads(0);
	}
}
