/*
 * Runnable that pushes one progress value and speed into the owner's progress bar and speed text,
 * and does nothing once the upgrade download dialog is cleared.
 */
package com.jalronor.android;

final class DownloadSpeedUpdater implements Runnable {
	final int progress;
	final float speed;
	final UpgradeDownloadListener owner;

	DownloadSpeedUpdater(UpgradeDownloadListener owner, int progress, float speed) {
		this.owner = owner;
		this.progress = progress;
		this.speed = speed;
	}

	@Override
	public void run() {
		if(UpgradeManager.downloadDialog != null)
		{
			owner.progressBar.setProgress(progress);
			// One decimal, e.g. 12.34f shows as 12.3 KB/s.
			owner.speedText.setText(String.format("%.1f KB/s", speed));
		}
	}
}
