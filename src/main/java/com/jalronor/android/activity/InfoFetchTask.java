/*
 * Finds the episode to play for a detail. When getPlayEpisode already returns one, it is applied
 * straight away on the UI thread; otherwise the current episodes are requested and
 * InfoFetchCallback applies them later.
 */
package com.jalronor.android.activity;

import com.belnovio.android.util.Utility;
import com.jalronor.android.media.Episode;
import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.media.VideoDetail;

final class InfoFetchTask implements Runnable {
    final WebVideoInfoActivity activity;
    final VideoDetail info;
    final boolean isSingle;

    InfoFetchTask(WebVideoInfoActivity activity, VideoDetail videoDetail, boolean z) {
        this.activity = activity;
        this.info = videoDetail;
        this.isSingle = z;
    }

    @Override
    public final void run() {
        Episode data = this.info.getPlayEpisode(this.isSingle);
        if (data != null) {
            Utility.runInUIThread(new InfoResultTask(this, data));
        } else {
            // The last argument stays true until the activity's resultReady flag is set.
            VideoDataManager.instance.requestCurrentEpisodes(this.info, new InfoFetchCallback(this), !this.activity.resultReady);
        }
    }
}
