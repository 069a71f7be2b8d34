/*
 * Logs a "Launch" event through EventLogger with the current app type name under "appType".
 */
package com.jalronor.android;

import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;

import java.util.HashMap;

final class LaunchReportTask implements Runnable {
	LaunchReportTask() {
	}

	public final void run() {
		HashMap hashMap = new HashMap();
        hashMap.put("appType", Utility.getAppType().name());
        EventLogger.logEvent(Utility.getCurrentContext(), "Launch", hashMap);
	}
}
