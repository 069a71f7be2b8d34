/*
 * Posted to the UI thread by DownloadListener.onError. It closes and clears the shared download
 * dialog, then shows a download error dialog when an activity context is current.
 */
package com.jalronor.android;

import android.content.Context;
import android.view.View;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.SimpleDialog;

final class DismissAndShowErrorRunnable implements Runnable {
	final DownloadListener owner;

	DismissAndShowErrorRunnable(DownloadListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		if (AppHelper.downloadDialog != null) {
			AppHelper.downloadDialog.dismiss();
			AppHelper.downloadDialog = null;
		}
		Context context = Utility.getCurrentContext();
		// Without a current context the failure is not reported to the user.
		if (context != null) {
			new SimpleDialog(context, R.layout.dialog_simple_layout).setTitle(R.string.dialog_downloaderror_title)
					.setPositiveButton(R.string.ok, null).setCancelListener((View.OnClickListener) null).show();
		}
	}
}
