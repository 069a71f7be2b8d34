/*
 * Posted to the UI thread on download completion. It closes the shared progress dialog and clears
 * AppHelper.downloadDialog so later progress posts are skipped.
 */
package com.jalronor.android;

final class DismissDownloadDialogRunnable implements Runnable {
	final DownloadListener owner;

	DismissDownloadDialogRunnable(DownloadListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		if (AppHelper.downloadDialog != null) {
			AppHelper.downloadDialog.dismiss();
			AppHelper.downloadDialog = null;
		}
	}
}
