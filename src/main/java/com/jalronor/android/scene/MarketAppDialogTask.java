/*
 * Shows a dialog about the app described by the PackageSource. When packageInfo is non-null, OK
 * opens the app through MarketOpenClickListener. Otherwise the dialog reports the app as not found
 * and OK starts a download through MarketDownloadClickListener.
 */
package com.jalronor.android.scene;

import android.content.pm.PackageInfo;
import android.view.View;

import com.molibaby.android.R;
import com.jalronor.android.media.PackageSource;
import com.jalronor.android.view.widget.SimpleDialog;

final class MarketAppDialogTask implements Runnable{
	final Scene owner;
	final PackageInfo packageInfo;
	final PackageSource appInfo;
	MarketAppDialogTask(Scene owner,PackageInfo packageInfo,PackageSource source){
		this.owner = owner;
		this.packageInfo = packageInfo;
		this.appInfo = source;
	}
	public final void run() {
		// Nothing is shown once the scene has lost its activity.
		if (this.owner.activity != null) {
			if (this.packageInfo != null) {
				// Both listeners hold this task and read packageInfo and appInfo from it when
				// clicked. Cancel gets a null listener, as does the cancel listener.
				new SimpleDialog(this.owner.activity, R.layout.dialog_simple_layout)
						.setTitle(String.format(this.owner.activity.getString(R.string.market_dialog_go_title),
								new Object[] { this.appInfo.title }))
						.setButton(R.id.DialogButton1, R.string.ok, new MarketOpenClickListener(this))
						.setButton(R.id.DialogButton2, R.string.cancel, null).setCancelListener((View.OnClickListener) null).show();
			} else {
				// Here the title and the message are both formatted with the app title.
				new SimpleDialog(this.owner.activity, R.layout.dialog_simple_layout)
						.setTitle(String.format(this.owner.activity.getString(R.string.market_dialog_notfound_title),
								new Object[] { this.appInfo.title }))
						.setMessage(String.format(this.owner.activity.getString(R.string.market_dialog_notfound_msg),
								new Object[] { this.appInfo.title }))
						.setButton(R.id.DialogButton1, R.string.ok, new MarketDownloadClickListener(this))
						.setButton(R.id.DialogButton2, R.string.cancel, null).setCancelListener((View.OnClickListener) null).show();
			}
		}
	}
}
