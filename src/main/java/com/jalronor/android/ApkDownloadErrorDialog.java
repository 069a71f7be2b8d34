/*
 * Builds and shows a simple dialog with the download-error title, using the context of the
 * listener's owner. It is a Runnable so the dialog can be posted to run later rather than built at
 * once.
 */
package com.jalronor.android;

import android.view.View;

import com.molibaby.android.R;
import com.jalronor.android.view.widget.SimpleDialog;

final class ApkDownloadErrorDialog implements Runnable {
	final ApkDownloadListener listener;

	ApkDownloadErrorDialog(ApkDownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Neither the OK button nor cancel is given a listener of its own.
		new SimpleDialog(listener.owner.context, R.layout.dialog_simple_layout)
		.setTitle(R.string.dialog_downloaderror_title)
		.setPositiveButton(R.string.ok, (View.OnClickListener)null)
		.setCancelListener((View.OnClickListener)null)
		.show();
	}
}
