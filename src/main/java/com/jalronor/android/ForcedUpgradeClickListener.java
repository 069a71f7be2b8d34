package com.jalronor.android;

import android.content.Context;
import android.view.View;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.SimpleDialog;

final class ForcedUpgradeClickListener implements View.OnClickListener {
	final int version;
	final String url;

	ForcedUpgradeClickListener(String url, int version) {
		this.url = url;
		this.version = version;
	}

	@Override
	public void onClick(View view) {
		// The cancelled prompt is forgotten first, so a later showUpgradeDialog does not treat it
		// as still open.
		UpgradeManager.upgradeDialog = null;
		Context context = Utility.getCurrentContext();
		if(context == null) context = Utility.getContext();
		if(context == null) return;
		
		new SimpleDialog(
				context, R.layout.dialog_simple_layout)
				.setTitle(R.string.dialog_upgrade_forced_title)
				.setMessage(R.string.dialog_upgrade_forced_msg)
				.setButton(R.id.DialogButton1, R.string.dialog_upgrade_button1, new ForcedUpgradeConfirmClickListener(this))
				.setButton(R.id.DialogButton2, R.string.dialog_upgrade_button4, (View.OnClickListener)null)
				.setCancelListener((View.OnClickListener)null).show();
	}
}
