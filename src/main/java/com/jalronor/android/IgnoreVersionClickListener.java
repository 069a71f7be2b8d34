/*
 * On click, clears the shared upgrade dialog reference and stores this version as a decimal string
 * under the ignore-version config key.
 */
package com.jalronor.android;

import android.view.View;

import com.jalronor.android.api.ApiUrls;

final class IgnoreVersionClickListener implements View.OnClickListener {
	final int version;

	IgnoreVersionClickListener(int version) {
		this.version = version;
	}

	@Override
	public void onClick(View v) {
		UpgradeManager.upgradeDialog = null;
		ApiUrls.setConfig("config_ignoreversion", String.valueOf(version));
	}
}
