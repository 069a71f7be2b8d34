/*
 * Receives HttpRequest download callbacks for startApkDownload and moves all view work onto the UI
 * thread through small runnables. Progress posts a bar and speed update. Completion closes the
 * dialog, then installs the APK or shows an error. Failure closes the dialog and shows an error.
 */
package com.jalronor.android;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;

import java.io.File;

final class DownloadListener extends HttpRequest.OnDownloadProgress {
	final ProgressBar progressBar;
	final TextView statusText;
	/**
	 * Full path of the ".apk.tmp" file, even when the download was given only a bare file name.
	 */
	final String filePath;
	/**
	 * Used only as the label of the install event.
	 */
	final String apkName;

	DownloadListener(ProgressBar progress, TextView textView, String path, String name) {
		progressBar = progress;
		statusText = textView;
		filePath = path;
		apkName = name;
	}

	@Override
	public final void onProgressChanged(int progress, float speed) {
		if (AppHelper.downloadDialog != null) {
			// Skipped once the dialog has been cleared; the runnable checks again on the UI
			// thread.
			Utility.runInUIThread(new DownloadProgressRunnable(this, progress, speed));
		}
	}

	@Override
	public final void onCompleted(long totalSize) {
		if (AppHelper.downloadDialog != null)
			Utility.runInUIThread(new DismissDownloadDialogRunnable(this));
		File tmpFile = new File(filePath);
		// A file under 10240 bytes is treated as a failed download and is not installed.
		if (tmpFile.exists() && tmpFile.length() >= 10240) {
			// drop the ".tmp" suffix before installing
			File installFile = new File(filePath.substring(0, filePath.length() - 4));
			// For example, a file ending "app.12345.apk.tmp" is renamed to end "app.12345.apk".
			tmpFile.renameTo(installFile);
			EventLogger.logEvent(Utility.getCurrentContext(), "MarketApp_Install", apkName);
			Utility.installApk(installFile, Utility.getCurrentContext());
		} else
			// download missing or too small
			Utility.runInUIThread(new DownloadErrorDialogRunnable(this));
	}

	@Override
	public final void onError(Exception error) {
		// The exception is not shown; the user sees only the generic download error dialog.
		Utility.runInUIThread(new DismissAndShowErrorRunnable(this));
	}
}
