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
			UpgradeManager.downloadDialog.close();
			UpgradeManager.downloadDialog = null;
		}
		Context context = Utility.getCurrentContext();
		if(context == null) context = Utility.getContext();
		if(context == null) return;
		
		new SimpleDialog(
				context, R.layout.dialog_simple_layout)
				.withTitle(R.string.dialog_downloaderror_title)
				.withPrimaryButton(R.string.ok, (View.OnClickListener)null)
				.withCancelListener((View.OnClickListener)null).show();
	}
}
