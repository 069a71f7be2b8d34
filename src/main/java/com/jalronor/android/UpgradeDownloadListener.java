package com.jalronor.android;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

import java.io.File;

final class UpgradeDownloadListener extends HttpRequest.OnDownloadProgress {
	final ProgressBar progressBar;
	final TextView speedText;
	/**
	 * Time the download was started; completion logs the difference as the download duration.
	 */
	final long startTime;
	final String filePath;

	UpgradeDownloadListener(ProgressBar progressBar, TextView speedText, String filePath, long time) {
		this.progressBar = progressBar;
		this.speedText = speedText;
		this.filePath = filePath;
		this.startTime = time;
	}

	@Override
	public void onProgressChanged(int progress, float speed) {
		if( UpgradeManager.downloadDialog != null )
		{
			Utility.runInUIThread(new DownloadSpeedUpdater(this, progress, speed));
		}
	}

	@Override
	public void onError(Exception ex) {
		Utility.runInUIThread(new DownloadErrorRunnable(this));
	}

	@Override
	public void onCompleted(long compressedSize) {
		if( UpgradeManager.downloadDialog != null )
		{
			Utility.runInUIThread(new UpgradeDownloadDismisser(this));
		}
		File targetFile = new File(filePath);
		// Anything under 1024 × 1024 = 1,048,576 bytes is treated as a failed download.
		if(targetFile.exists() && targetFile.length() >= 1024 * 1024)
		{
			Context context = Utility.getContext();
			if(context == null) return;
			EventLogger.logEvent(context, "Upgrade_Download_Duration", System.currentTimeMillis() - startTime);
			// drop the ".tmp" suffix
			File apkFile = new File(filePath.substring(0, filePath.length() - 4));
			// The renamed file keeps the ".<version>.apk" ending that downloadUpgrade later
			// matches, so "123.42.apk.tmp" becomes "123.42.apk".
			targetFile.renameTo(apkFile);
			ApiUrls.setConfig("config_upgrade_apkpath", apkFile.getAbsolutePath());
			EventLogger.logEvent(context, "Upgrade_Install", String.valueOf(Utility.getVersionCode()));
			Utility.installApk(apkFile, context);
		}
		else
		{
			Utility.runInUIThread(new DownloadFailedDialogRunnable(this));
		}
	}
}
