/*
 * Starts CommonService with an explicit Intent from the application context, and does nothing if
 * no context exists yet.
 */
package com.jalronor.android;

import android.content.Context;
import android.content.Intent;

import com.belnovio.android.util.Utility;

final class StartCommonServiceTask implements Runnable {
	final RefreshThread refreshThread;

	StartCommonServiceTask(RefreshThread paramRefreshThread) {
		this.refreshThread = paramRefreshThread;
	}

	public final void run() {
		Context context = Utility.getContext();
		if (context != null)
			context.startService(new Intent(context, CommonService.class));
	}
}
