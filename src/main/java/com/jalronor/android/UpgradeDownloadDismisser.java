/*
 * Runnable that dismisses the shared upgrade download dialog and clears its reference; the null
 * check makes repeated runs do nothing.
 */
package com.jalronor.android;

final class UpgradeDownloadDismisser implements Runnable {
	final UpgradeDownloadListener owner;

	UpgradeDownloadDismisser(UpgradeDownloadListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if( UpgradeManager.downloadDialog != null )
		{
			UpgradeManager.downloadDialog.dismiss();
			UpgradeManager.downloadDialog = null;
		}
	}
}
