/*
 * Confirm-button handler for the boot-startup dialog: while the activity is alive, it records
 * acceptance and shows a success message.
 */
package com.jalronor.android;

import android.view.View;

import com.molibaby.android.R;
import com.belnovio.android.util.PreferenceUtil;

final class BootStartupConfirmListener implements View.OnClickListener {
	final BootStartupDialogTask dialogTask;

	BootStartupConfirmListener(BootStartupDialogTask paramBootStartupDialogTask) {
		this.dialogTask = paramBootStartupDialogTask;
	}

	public final void onClick(View paramView) {
		if (!this.dialogTask.activity.isDestoryed()) {
			// BootStartupHelper compares this stored value against 1, so saving "1" stops every
			// later prompt.
			PreferenceUtil.setPreference(this.dialogTask.activity,
					"shared_jalronor", "key_bootstartup", String.valueOf(1));
			this.dialogTask.activity.showMessage(
					this.dialogTask.activity
							.getString(R.string.toast_bootstartup_success),
					80);
		}
	}
}
