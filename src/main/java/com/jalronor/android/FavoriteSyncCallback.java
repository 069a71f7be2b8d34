/*
 * Completion handler for the sync that FavoriteSyncTask starts. On success it stores the current
 * time in seconds under "myfavorite_get_lasttime", which restarts the sync interval; errors are
 * ignored.
 */
package com.jalronor.android;

import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.ResultListener;

final class FavoriteSyncCallback implements ResultListener {
	final FavoriteSyncTask owner;

	FavoriteSyncCallback(FavoriteSyncTask favoriteSyncTask) {
		this.owner = favoriteSyncTask;
	}

	public final void onResult(Object obj) {
        ApiUrls.setConfig("myfavorite_get_lasttime", String.valueOf(System.currentTimeMillis() / 1000));
	}

	public final void onError(int i) {
	}
}
