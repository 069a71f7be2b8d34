/*
 * Runnable that shows the upgrade dialog for the stored version, message and URL, passing false as
 * the last flag.
 */
package com.jalronor.android;

final class OptionalUpgradeRunnable implements Runnable {
	final String msg;
	final int version;
	final String url;

	OptionalUpgradeRunnable(int version, String msg, String url) {
		this.version = version;
		this.msg = msg;
		this.url = url;
	}

	@Override
	public void run() {
		UpgradeManager.showUpgradeDialog(version, msg, url, false);
	}
}
