/*
 * Promotes a freshly downloaded index. If anything listens for notify_indexdata_changed, it posts
 * that event and leaves the swap to the listeners; otherwise it renames the tmp index to the new
 * index path itself.
 */
package com.jalronor.android;

import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

final class RenameIndexDataTask implements Runnable {
	final IndexDataCallback parent;

	RenameIndexDataTask(IndexDataCallback paramIndexDataCallback) {
		this.parent = paramIndexDataCallback;
	}

	public final void run() {
		if (EventBus.getInstance().hasListeners("notify_indexdata_changed")) {
			EventBus.getInstance().post("notify_indexdata_changed", null, null);
		} else {
			// rename directly
			Utility.RenameFile(ApiUrls.getIndexTmpPath(),
					ApiUrls.getIndexNewPath());
		}
	}
}
