/*
 * Background step that LocalRecordLoadTask starts after play history loads. It passes every
 * history id to VideoDataManager.syncWebVideos, with notify_singlewebvideo_changed as the name
 * argument.
 */
package com.jalronor.android.activity;

import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.media.WebVideo;

final class LocalRecordNotifyFirstTask implements Runnable {
    final LocalRecordLoadTask parent;

    LocalRecordNotifyFirstTask(LocalRecordLoadTask localRecordLoadTask) {
        this.parent = localRecordLoadTask;
    }

    @Override
    public final void run() {
        VideoDataManager.instance.syncWebVideos((Integer[]) WebVideo.loadHistoryIds().toArray(new Integer[0]), null, "notify_singlewebvideo_changed");
    }
}
