package com.jalronor.android;

import android.content.Context;
import android.view.View;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.SimpleDialog;

final class DownloadErrorRunnable implements Runnable {
	final UpgradeDownloadListener owner;

	DownloadErrorRunnable(UpgradeDownloadListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if( UpgradeManager.downloadDialog != null )
		{
			UpgradeManager.downloadDialog.dismiss();
			UpgradeManager.downloadDialog = null;
		}
		// The progress dialog is dismissed before the context lookup, so it closes even when no
		// context is found and the error dialog is skipped.
		Context context = Utility.getCurrentContext();
		if(context == null) context = Utility.getContext();
		if(context == null) return;
		
		new SimpleDialog(
				context, R.layout.dialog_simple_layout)
				.setTitle(R.string.dialog_downloaderror_title)
				.setPositiveButton(R.string.ok, (View.OnClickListener)null)
				.setCancelListener((View.OnClickListener)null).show();
	}
}
