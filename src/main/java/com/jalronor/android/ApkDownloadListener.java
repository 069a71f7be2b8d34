package com.jalronor.android;

import android.view.View;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;

import java.io.File;

final class ApkDownloadListener extends HttpRequest.OnDownloadProgress {
	final AppInstallClickListener owner;
	final String filePath;
	final View view;
	final String targetPath;
	
	ApkDownloadListener(AppInstallClickListener owner, View view, String filePath, String targetPath)
	{
		this.owner = owner;
		this.view = view;
		this.filePath = filePath;
		this.targetPath = targetPath;
	}

	@Override
	public void onProgressChanged(int progress, float speed) {
		if( LinkRouter.appDialog != null )
		{
			Utility.runInUIThread(new ApkDownloadProgressUpdater(this, progress));
		}
	}

	@Override
	public void onError(Exception ex) {
		Utility.runInUIThread(new ApkDownloadFailedHandler(this));
	}

	@Override
	public void onCompleted(long compressedSize) {
		if( LinkRouter.appDialog != null )
		{
			Utility.runInUIThread(new ApkDownloadDismisser(this));
		}
		File targetFile = new File(filePath);
		// Files under 10 × 1024 = 10,240 bytes count as failed downloads, so a 5,000-byte file
		// leads to the error dialog instead of the install.
		if(targetFile.exists() && targetFile.length() >= 1024 * 10)
		{
			targetFile.renameTo(new File(targetPath));
			EventLogger.logEvent(Utility.getCurrentContext(), "MarketApp_Install", owner.appEntry.title);
			Utility.installApk(new File(targetPath), Utility.getCurrentContext());
		}
		else
		{
			Utility.runInUIThread(new ApkDownloadErrorDialog(this));
		}
	}
}
