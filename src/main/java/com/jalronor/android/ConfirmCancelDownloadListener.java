/*
 * Runs when the user confirms cancelling: closes and clears the shared download dialog, then
 * interrupts the owner's download thread.
 */
package com.jalronor.android;

import android.view.View;

final class ConfirmCancelDownloadListener implements View.OnClickListener {
	final CancelDownloadClickListener owner;

	ConfirmCancelDownloadListener(CancelDownloadClickListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(View v) {
		if (AppHelper.downloadDialog != null) {
			AppHelper.downloadDialog.dismiss();
			AppHelper.downloadDialog = null;
		}
		// The dialog is cleared before the interrupt, so any later progress callback finds null
		// and skips UI updates.
		this.owner.thread.interrupt();
	}
}
