package com.jalronor.android;

import android.view.View;

import com.molibaby.android.R;
import com.jalronor.android.view.widget.SimpleDialog;

final class ApkDownloadFailedHandler implements Runnable {
	final ApkDownloadListener listener;

	ApkDownloadFailedHandler(ApkDownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Clearing the field as well as dismissing it makes later progress and completion
		// callbacks treat the dialog as gone.
		if( LinkRouter.appDialog != null ) {
			LinkRouter.appDialog.dismiss();
			LinkRouter.appDialog = null;
		}
		new SimpleDialog(listener.owner.context, R.layout.dialog_simple_layout)
		.setTitle(R.string.dialog_downloaderror_title)
		.setPositiveButton(R.string.ok, (View.OnClickListener)null)
		.setCancelListener((View.OnClickListener)null)
		.show();
	}
}
