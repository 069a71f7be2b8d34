/*
 * Logs one ServiceAlive event, tagged with the current app type name under the key appType.
 */
package com.jalronor.android;

import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;

import java.util.HashMap;

final class ServiceAliveReporter implements Runnable {
	public final void run() {
		HashMap<String, String> localHashMap = new HashMap<String, String>();
		localHashMap.put("appType", Utility.getAppType().name());
		EventLogger.logEvent(Utility.getContext(), "ServiceAlive", localHashMap);
	}
}
