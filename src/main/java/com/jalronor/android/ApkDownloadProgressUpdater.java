package com.jalronor.android;

import android.widget.Button;

import com.molibaby.android.R;

final class ApkDownloadProgressUpdater implements Runnable {
	final ApkDownloadListener listener;
	final int progress;

	ApkDownloadProgressUpdater(ApkDownloadListener listener, int progress) {
		this.listener = listener;
		this.progress = progress;
	}

	@Override
	public void run() {
		// Skipped once the dialog was dismissed or no view was given, so late progress events do
		// nothing.
		if( LinkRouter.appDialog != null && listener.view != null )
		{
			Button b = (Button)listener.view.findViewById(R.id.DialogButton1);
			if(b != null) b.setText(listener.owner.context.getString(R.string.downloadinbackground) + progress + "%");
		}
	}
}
