/*
 * Sends the ids of all locally stored web videos to VideoDataManager.syncWebVideos once the last
 * sync is older than the configured interval. MediaInfoManager.setDataManager starts it on its own
 * thread, and FavoriteSyncCallback records the sync time on success.
 */
package com.jalronor.android;

import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.db.DatabaseHelper;
import com.jalronor.android.media.VideoDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class FavoriteSyncTask implements Runnable {
	final VideoDataManager listener;
	final MediaInfoManager owner;

	FavoriteSyncTask(MediaInfoManager mediaInfoManager, VideoDataManager videoDataManager) {
		this.owner = mediaInfoManager;
		this.listener = videoDataManager;
	}

	public final void run() {
        // Both config values are in seconds. With the defaults, a last time of 0 and an interval
        // of 86400 (one day), the first run syncs; after a success, the next sync waits until the
        // stored time plus 86400 has passed.
        if (ApiUrls.getConfigInt("myfavorite_get_lasttime", 0) + ApiUrls.getConfigInt("myfavorite_get_interval", 86400) < System.currentTimeMillis() / 1000 && this.listener != null) {
            ArrayList arrayList;
            DatabaseHelper sQLiteHelper = DatabaseHelper.openDatabase("webvideo.db");
            if (sQLiteHelper == null) {
                arrayList = null;
            } else {
                // The database is closed right after the query, and only the returned rows are
                // used after this point.
                ArrayList query = sQLiteHelper.query("select Id from WebVideo");
                sQLiteHelper.close();
                ArrayList arrayList2 = new ArrayList();
                if (query != null && query.size() > 0) {
                    Iterator it = query.iterator();
                    while (it.hasNext()) {
                        HashMap hashMap = (HashMap) it.next();
                        // Null or empty rows are skipped; every other row contributes its Id
                        // column parsed as an int.
                        if (hashMap != null && hashMap.size() != 0) {
                            arrayList2.add(Integer.valueOf(Utility.parseInt(hashMap.get("Id"))));
                        }
                    }
                }
                arrayList = arrayList2;
            }
            // Nothing is sent when the database could not be opened or holds no ids, so the stored
            // sync time stays as it was and the next run checks again.
            if (arrayList != null && arrayList.size() != 0) {
                this.listener.syncWebVideos((Integer[]) arrayList.toArray(new Integer[0]), new FavoriteSyncCallback(this), null);
            }
        }
	}
}
