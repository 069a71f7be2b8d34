/*
 * Logs a ServiceResume event using the application context of the given CommonService.
 */
package com.jalronor.android;

import com.belnovio.android.util.EventLogger;

final class ServiceResumeReporter implements Runnable {
	final CommonService commonService;

	ServiceResumeReporter(CommonService paramCommonService) {
		this.commonService = paramCommonService;
	}

	public final void run() {
		EventLogger.logEvent(this.commonService.getApplicationContext(),
				"ServiceResume");
	}
}
