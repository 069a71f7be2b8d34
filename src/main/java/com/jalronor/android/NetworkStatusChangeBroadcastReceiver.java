/*
 * The status refresh runs on every broadcast. A null Utility.getContext() is taken to mean the app
 * has not started, and the background work is skipped.
 */
package com.jalronor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnovio.android.util.Utility;

/**
 * CONNECTIVITY_CHANGE: notes the new network status and, once the app has started, flushes the
 * stats and logs and asks for the IP info in the background.
 */
public final class NetworkStatusChangeBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppHelper.refreshNetworkStatus();
		if (Utility.getContext() != null)
			Utility.runInBackground(new NetworkReceiverTask(this));
	}
}
