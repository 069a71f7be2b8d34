/*
 * Click handler for the not-found dialog's OK button. It logs a MarketApp_Download event with the
 * app title, then starts an APK download from the source's URL, package name and title.
 */
package com.jalronor.android.scene;

import android.view.View;

import com.belnovio.android.util.EventLogger;
import com.jalronor.android.AppHelper;

final class MarketDownloadClickListener implements View.OnClickListener {
	final MarketAppDialogTask parent;
	MarketDownloadClickListener(MarketAppDialogTask parent){
		this.parent = parent;
		
	}
	public final void onClick(View view) {
		EventLogger.logEvent(this.parent.owner.activity, "MarketApp_Download", this.parent.appInfo.title);
		AppHelper.startApkDownload(this.parent.appInfo.url, this.parent.appInfo.packageName, this.parent.appInfo.title);
	}
}
