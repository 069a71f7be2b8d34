/*
 * On click, dismisses and clears the shared LinkRouter dialog, then interrupts the shared download
 * thread and clears that reference too.
 */
package com.jalronor.android;

import android.view.View;

final class CancelConfirmClickListener implements View.OnClickListener {
	final DownloadCancelClickListener owner;

	CancelConfirmClickListener(DownloadCancelClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if( LinkRouter.appDialog != null )
		{
			LinkRouter.appDialog.dismiss();
			LinkRouter.appDialog = null;
		}
		// Unlike DownloadDismissListener, this path interrupts the thread before dropping the
		// reference.
		if(LinkRouter.downloadThread != null)
		{
			LinkRouter.downloadThread.interrupt();
			LinkRouter.downloadThread = null;
		}

	}
}
