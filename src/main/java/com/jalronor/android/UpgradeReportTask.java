/*
 * Logs an "AppUpgrade" event through EventLogger with the given event name, using the application
 * context.
 */
package com.jalronor.android;

import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;

final class UpgradeReportTask implements Runnable {
	final String eventName;

	UpgradeReportTask(String str) {
		this.eventName = str;
	}

	public final void run() {
		EventLogger.logEvent(Utility.getContext(), "AppUpgrade", this.eventName);
	}
}
