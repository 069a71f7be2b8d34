package com.jalronor.android;

import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

final class IndexDataCallback implements IndexResListener {
	final RefreshThread refreshThread;

	IndexDataCallback(RefreshThread paramRefreshThread) {
		this.refreshThread = paramRefreshThread;
	}

	public final void onFailed() {
	}

	public final void onProgress(int paramInt) {
	}

	public final void onFinished(boolean paramBoolean) {
		// On success, stores the finish time in ms and moves the tmp handling to a background
		// thread. A false result does nothing.
		if (paramBoolean) {
			ApiUrls.setConfig("config_indexres_time",
					String.valueOf(System.currentTimeMillis()));
			Utility.runInBackgroundAsync(new RenameIndexDataTask(this));
		}
	}
}
