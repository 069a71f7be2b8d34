/*
 * Click handler for the open dialog's OK button. It logs a MarketApp_Open event with the app
 * title, then launches the package through Utility.startApp.
 */
package com.jalronor.android.scene;

import android.view.View;

import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;

final class MarketOpenClickListener implements View.OnClickListener {
	final MarketAppDialogTask parent;
	MarketOpenClickListener(MarketAppDialogTask parent){
		this.parent = parent;
	}
	public final void onClick(View view) {
		EventLogger.logEvent(this.parent.owner.activity, "MarketApp_Open", this.parent.appInfo.title);
		Utility.startApp(this.parent.owner.activity, this.parent.packageInfo);
	}
}
