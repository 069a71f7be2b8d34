/*
 * On click, dismisses and clears the shared LinkRouter dialog, then drops the download thread
 * reference.
 */
package com.jalronor.android;

import android.view.View;

final class DownloadDismissListener implements View.OnClickListener {
	final AppInstallClickListener owner;

	DownloadDismissListener(AppInstallClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if( LinkRouter.appDialog != null )
		{
			LinkRouter.appDialog.dismiss();
			LinkRouter.appDialog = null;
		}
		// The thread is not interrupted here, only forgotten.
		LinkRouter.downloadThread = null;
	}
}
