package com.jalronor.android;

import android.content.Context;
import android.view.View;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.SimpleDialog;

final class DownloadCancelPromptListener implements View.OnClickListener {
	final Thread downloadThread;

	DownloadCancelPromptListener(Thread downloadThread) {
		this.downloadThread = downloadThread;
	}

	@Override
	public void onClick(View v) {
		// Prefers the current context and falls back to Utility.getContext(); with neither, no
		// dialog is shown.
		Context context = Utility.getCurrentContext();
		if(context == null) context = Utility.getContext();
		if(context == null) return;
		
		new SimpleDialog(context, R.layout.dialog_simple_layout)
		.setTitle(R.string.dialog_canceldownload_title)
		.setButton(R.id.DialogButton1, R.string.ok,
				new InterruptOnClickListener(this))
				.setButton(R.id.DialogButton2, R.string.cancel, (View.OnClickListener)null)
				.setCancelListener((View.OnClickListener)null)
				.show();
	}

}
