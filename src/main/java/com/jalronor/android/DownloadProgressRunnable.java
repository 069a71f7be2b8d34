/*
 * Carries one progress callback onto the UI thread and writes it to the dialog's bar and status
 * text.
 */
package com.jalronor.android;

final class DownloadProgressRunnable implements Runnable {
	final DownloadListener owner;
	final int progress;
	final float speed;

	DownloadProgressRunnable(DownloadListener listener, int progress, float speed) {
		this.owner = listener;
		this.progress = progress;
		this.speed = speed;
	}

	@Override
	public final void run() {
		// Checked again because the dialog may be dismissed between posting and running. A speed
		// of 123.456 shows as "123.5 KB/s".
		if (AppHelper.downloadDialog != null) {
			this.owner.progressBar.setProgress(progress);
			this.owner.statusText.setText(String.format("%.1f KB/s", speed));
		}
	}
}
