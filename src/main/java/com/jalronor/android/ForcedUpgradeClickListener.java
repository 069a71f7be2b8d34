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
		UpgradeManager.upgradeDialog = null;
		Context context = Utility.getCurrentContext();
		if(context == null) context = Utility.getContext();
		if(context == null) return;
		
		new SimpleDialog(
				context, R.layout.dialog)
				.withTitle(R.string.dialog_upgrade_forced_title)
				.withMessage(R.string.dialog_upgrade_forced_msg)
				.withButton(R.id.DialogButton1, R.string.dialog_upgrade_button1, new ForcedUpgradeConfirmClickListener(this))
				.withButton(R.id.DialogButton2, R.string.dialog_upgrade_button4, (View.OnClickListener)null)
				.withCancelListener((View.OnClickListener)null).show();
	}
}
