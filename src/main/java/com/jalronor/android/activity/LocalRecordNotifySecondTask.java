/*
 * Favorites counterpart of LocalRecordNotifyFirstTask. After LocalRecordLoadTask loads favorites,
 * it passes every favorite id to VideoDataManager.syncWebVideos with the
 * notify_singlewebvideo_changed name.
 */
package com.jalronor.android.activity;

import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.media.WebVideo;

final class LocalRecordNotifySecondTask implements Runnable {
    final LocalRecordLoadTask parent;

    LocalRecordNotifySecondTask(LocalRecordLoadTask localRecordLoadTask) {
        this.parent = localRecordLoadTask;
    }

    @Override
    public final void run() {
        VideoDataManager.instance.syncWebVideos((Integer[]) WebVideo.loadFavoriteIds().toArray(new Integer[0]), null, "notify_singlewebvideo_changed");
    }
}
