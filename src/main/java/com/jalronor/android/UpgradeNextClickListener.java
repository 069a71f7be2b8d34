/*
 * On click, clears the shared upgrade dialog reference and stores "true" under the upgrade-next
 * config key.
 */
package com.jalronor.android;

import android.view.View;

import com.jalronor.android.api.ApiUrls;

final class UpgradeNextClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		UpgradeManager.upgradeDialog = null;
		ApiUrls.setConfig("config_upgrade_next", String.valueOf(true));
	}
}
