/*
 * Stop handler for the upgrade download: if the shared download dialog exists, it is dismissed and
 * old APKs are cleaned. The owner's download thread is interrupted in every case.
 */
package com.jalronor.android;

import android.view.View;

final class InterruptOnClickListener implements View.OnClickListener {
	final DownloadCancelPromptListener owner;

	InterruptOnClickListener(
			DownloadCancelPromptListener paramDownloadCancelPromptListener) {
		this.owner = paramDownloadCancelPromptListener;
	}

	public final void onClick(View paramView) {
		if (UpgradeManager.downloadDialog != null) {
			UpgradeManager.downloadDialog.dismiss();
			UpgradeManager.cleanOldApks();
		}
		this.owner.downloadThread.interrupt();
	}
}
