/*
 * Forwards a dialog button press to AppNotifier.sendCrashLogs with this button's upload flag, run
 * on AsyncTask's pool so the click returns to the main thread at once.
 */
package com.belnovio.android.util;

import android.view.View;

/**
 * The two buttons of the crash report dialog: send the crash logs, or drop them.
 */
final class CrashReportClickListener implements View.OnClickListener {
	final AppNotifier owner;
	final boolean upload;

	CrashReportClickListener(AppNotifier o, boolean u) {
		owner = o;
		upload = u;
	}

	@Override
	public final void onClick(View v) {
		Utility.runInBackgroundAsync(new Runnable() {
			@Override
			public void run() {
				owner.sendCrashLogs(upload);
			}
		});
	}
}
