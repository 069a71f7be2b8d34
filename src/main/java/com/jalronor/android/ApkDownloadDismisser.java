/*
 * Runnable that closes the shared LinkRouter app dialog and clears the reference, so later
 * progress updates for that dialog stop.
 */
package com.jalronor.android;

final class ApkDownloadDismisser implements Runnable {
	final ApkDownloadListener listener;

	ApkDownloadDismisser(ApkDownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if( LinkRouter.appDialog != null ) {
			LinkRouter.appDialog.dismiss();
			LinkRouter.appDialog = null;
		}
	}
}
