package com.jalronor.android;

import android.view.View;

final class DownloadDismissListener implements View.OnClickListener {
	final AppInstallClickListener owner;

	DownloadDismissListener(AppInstallClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if( LinkRouter.AppDialog != null )
		{
			LinkRouter.AppDialog.close();
			LinkRouter.AppDialog = null;
		}
		LinkRouter.downloadThread = null;
	}
}
