/*
 * On click, has UpgradeManager download the upgrade from the stored URL for the stored version.
 */
package com.jalronor.android;

import android.view.View;

final class UpgradeInstallClickListener implements View.OnClickListener {
	final int version;
	final String url;

	UpgradeInstallClickListener(String url, int version) {
		this.url = url;
		this.version = version;
	}

	@Override
	public void onClick(View v) {
		UpgradeManager.downloadUpgrade(url, version);
	}
}
