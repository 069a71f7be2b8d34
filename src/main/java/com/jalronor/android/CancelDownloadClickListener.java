/*
 * Handles the download dialog's cancel action by opening a confirmation prompt instead of stopping
 * at once. The prompt's OK button hands off to ConfirmCancelDownloadListener, which interrupts
 * thread.
 */
package com.jalronor.android;

import android.content.Context;
import android.view.View;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.SimpleDialog;

final class CancelDownloadClickListener implements View.OnClickListener {
	/**
	 * Download thread from HttpRequest.downloadFile, read by ConfirmCancelDownloadListener.
	 */
	final Thread thread;

	CancelDownloadClickListener(Thread downloadThread) {
		this.thread = downloadThread;
	}

	@Override
	public final void onClick(View view) {
		Context context = Utility.getCurrentContext();
		// With no current context no prompt appears and the download keeps running.
		if (context != null) {
			SimpleDialog simpleDialog = new SimpleDialog(context, R.layout.dialog_simple_layout);
			// The second button and the prompt's cancel have no listener, so the download
			// continues.
			simpleDialog.setTitle(R.string.dialog_canceldownload_title)
					.setButton(R.id.DialogButton1, R.string.ok, new ConfirmCancelDownloadListener(this))
					.setButton(R.id.DialogButton2, R.string.cancel, null).setCancelListener((View.OnClickListener) null).show();
		}
	}

}
