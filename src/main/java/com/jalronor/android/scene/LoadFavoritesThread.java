/*
 * Loads the JSON for the owner's list type on its own thread and hands it to the owner's
 * updateItem. On the owner's first load only, it also asks VideoDataManager to sync the stored
 * ids: history ids for list type -99, favorite ids for -98. Those changes are announced as
 * notify_singlewebvideo_changed, an event the owner listens for.
 */
package com.jalronor.android.scene;

import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.media.WebVideo;

import java.util.ArrayList;

final class LoadFavoritesThread extends Thread {
    final LocalRecordVideoList owner;
    final long id;
    final int type;
    final int page;
    final int kind;

    LoadFavoritesThread(LocalRecordVideoList owner, long id, int type, int page, int kind) {
        this.owner = owner;
        this.id = id;
        this.type = type;
        this.page = page;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // All work is skipped once the owner's activity is gone.
        if (owner.isActivityGone()) return;
        String json = WebVideo.getVideosJson(owner.listType);
        owner.updateItem(null, id, type, page, kind, json, false, false, 0);
        if (owner.firstLoad) {
            // firstLoad is cleared before syncing, so later loads do not sync again.
            owner.firstLoad = false;
            if (owner.listType == -99) {
                ArrayList historyIds = WebVideo.loadHistoryIds();
                VideoDataManager.instance.syncWebVideos(
                    (Integer[]) historyIds.toArray(new Integer[0]), null, "notify_singlewebvideo_changed");
            } else if (owner.listType == -98) {
                ArrayList favIds = WebVideo.loadFavoriteIds();
                VideoDataManager.instance.syncWebVideos(
                    (Integer[]) favIds.toArray(new Integer[0]), null, "notify_singlewebvideo_changed");
            }
        }
    }
}
