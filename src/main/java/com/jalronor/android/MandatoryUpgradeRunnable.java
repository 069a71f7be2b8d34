/*
 * Runnable that shows the upgrade dialog for the stored version, message and URL, passing true as
 * the last flag.
 */
package com.jalronor.android;

final class MandatoryUpgradeRunnable implements Runnable {
	final String url;
	final int version;
	final String msg;

	MandatoryUpgradeRunnable(int version, String msg, String url) {
		this.version = version;
		this.msg = msg;
		this.url = url;
	}

	@Override
	public void run() {
		UpgradeManager.showUpgradeDialog(version, msg, url, true);
	}
}
