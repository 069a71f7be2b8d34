/*
 * Flushes MoliStat counters and uploads stored stat files, then flushes MoliLogHelper and calls
 * ApiUrls.requestIpInfo, in that order.
 */
package com.jalronor.android;

import com.jalronor.android.api.ApiUrls;

final class NetworkReceiverTask implements Runnable {
	final NetworkStatusChangeBroadcastReceiver receiver;
	
	NetworkReceiverTask(NetworkStatusChangeBroadcastReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public final void run() {
		MoliStat.flush(true);
		MoliLogHelper.flushAll();
		ApiUrls.requestIpInfo();
	}

}
