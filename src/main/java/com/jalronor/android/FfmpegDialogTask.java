/*
 * Shows an informational one-button dialog, but only while a current context exists;
 * PlayerLauncher.play posts it instead of launching anything when
 * NativeLibManager.isNeonFallbackUsed() is true.
 */
package com.jalronor.android;

import android.view.View;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.SimpleDialog;

final class FfmpegDialogTask implements Runnable {
	final PlayerLauncher controller;
	FfmpegDialogTask(PlayerLauncher controller) {
		this.controller = controller;
	}
	
	@Override
	public final void run() {
        if (Utility.getCurrentContext() != null)
    		new SimpleDialog(Utility.getCurrentContext(), R.layout.dialog_simple_layout)
    				.setTitle(NativeLibManager.allTasksPrepared() ? R.string.dialog_unloadffmpeg_title : R.string.dialog_downloadingffmpeg_title)
    				.setMessage(NativeLibManager.allTasksPrepared() ? R.string.dialog_unloadffmpeg_msg : R.string.dialog_downloadingffmpeg_msg)
    				.setPositiveButton(R.string.ok, null)
    				.setCancelListener((View.OnClickListener) null)
    				.show();
		
	}

}
