/*
 * On click, starts the upgrade download with the URL and version held by the owning forced-upgrade
 * listener.
 */
package com.jalronor.android;

import android.view.View;

final class ForcedUpgradeConfirmClickListener implements View.OnClickListener {
	final ForcedUpgradeClickListener owner;

	ForcedUpgradeConfirmClickListener(ForcedUpgradeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		UpgradeManager.downloadUpgrade(owner.url, owner.version);
	}
}
