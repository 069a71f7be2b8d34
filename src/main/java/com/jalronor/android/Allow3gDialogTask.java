/*
 * Shows a one-button dialog with the network title and the R.string.toast_allow3g message,
 * dismissed by OK or cancel; PlayerLauncher.play posts it on the UI thread instead of launching an
 * HTTP item.
 */
package com.jalronor.android;

import android.view.View;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.SimpleDialog;

final class Allow3gDialogTask implements Runnable {
	final PlayerLauncher controller;
	Allow3gDialogTask(PlayerLauncher controller) {
		this.controller = controller;
	}
	
	@Override
	public final void run() {
		new SimpleDialog(Utility.getCurrentContext(), R.layout.dialog_simple_layout)
			.setTitle(R.string.dialog_network_title)
			.setMessage(R.string.toast_allow3g)
			.setButton(R.id.DialogButton1, R.string.ok, null)
			.setCancelListener((View.OnClickListener) null)
			.show();
	}

}
