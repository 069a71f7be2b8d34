/*
 * Runs on the UI thread, scheduled by BootStartupHelper, and shows a two-button dialog about boot
 * startup with the app name in its title.
 */
package com.jalronor.android;

import android.view.View;

import com.molibaby.android.R;
import com.jalronor.android.activity.Cocos2dRootActivity;
import com.jalronor.android.view.widget.SimpleDialog;

final class BootStartupDialogTask implements Runnable {
	final Cocos2dRootActivity activity;

	BootStartupDialogTask(Cocos2dRootActivity paramCocos2dRootActivity) {
		this.activity = paramCocos2dRootActivity;
	}

	public final void run() {
		if (!this.activity.isDestoryed()) {
			// Clearing the pending flag here stops later promptBootStartup calls from queuing
			// another dialog until markPending runs again. Cancel and back leave the preference
			// unset.
			BootStartupHelper.bootStartupPending = false;
			new SimpleDialog(
					this.activity,
					R.layout.dialog_simple_layout)
					.setTitle(
							this.activity
									.getString(
											R.string.dialog_bootstartup_title,
											new Object[] { this.activity
													.getString(R.string.app_name) }))
					.setButton(R.id.DialogButton1, R.string.ok,
							new BootStartupConfirmListener(this))
					.setButton(R.id.DialogButton2, R.string.cancel,
							(View.OnClickListener) null)
					.setCancelListener((View.OnClickListener) null).show();
		}
	}
}
