/*
 * Dismisses the shared upgrade download dialog, if present, and removes old APK files.
 */
package com.jalronor.android;

import android.view.View;

final class StopOnClickListener implements View.OnClickListener {
	public final void onClick(View paramView) {
		if (UpgradeManager.downloadDialog != null) {
			UpgradeManager.downloadDialog.dismiss();
			UpgradeManager.cleanOldApks();
		}
	}
}
